/*
 * Registers one ProtoField, number 1 with default encoding, for ProtoAnnotation at class
 * initialization, and exposes a shared instance whose encode throws.
 */
package ui.compat;

import androidx.fragment.app.a_2;
import common.MessageBuilder;
import encoders.Encoder;

public final class ThrowingEncoderOne implements Encoder {
    
    static {
        MessageBuilder.register(MessageBuilder.forType(ProtoAnnotation.class, new ProtoField(1, FieldEncoding.DEFAULT)));
    }
    
    public static final ThrowingEncoderOne INSTANCE = new ThrowingEncoderOne();
    
    // Encoding is not supported here; always throws.
    @Override
    public final void encode(Object obj, Object encoder) {
        throw a_2.d(obj);
    }
}
