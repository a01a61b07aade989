/*
 * Checks that an ImageSource's buffer meets the layout decodeBuffer needs, then hands the source
 * and the buffer to the subclass's decodeBuffer.
 */
package ui.compat;

import assertions.Preconditions;
import common.DecodedImage;
import media.ImageSource;
import java.nio.ByteBuffer;

public abstract class ImageDecoder {
    
    public abstract DecodedImage decodeBuffer(ImageSource source, ByteBuffer buffer);
    
    // Requires a fresh, array-backed buffer starting at offset 0
    public DecodedImage decode(ImageSource source) {
        ByteBuffer buffer = source.buffer;
        // Throws NullPointerException when the source has no buffer, before any check runs on it.
        buffer.getClass();
        Preconditions.checkArgument(buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0);
        return decodeBuffer(source, buffer);
    }
}
