/*
 * Registers two ProtoField entries, numbered 1 and 2 with default encoding, for ProtoAnnotation at
 * class initialization, and exposes a shared instance whose encode throws.
 */
package ui.compat;

import androidx.fragment.app.a_2;
import common.MessageBuilder;
import encoders.Encoder;

public final class ThrowingEncoderTwoAlt implements Encoder {
    
    static {
        MessageBuilder.register(MessageBuilder.forType(ProtoAnnotation.class, new ProtoField(1, FieldEncoding.DEFAULT)));
        MessageBuilder.register(MessageBuilder.forType(ProtoAnnotation.class, new ProtoField(2, FieldEncoding.DEFAULT)));
    }
    
    /**
     * Built after the static block, so both fields are registered first.
     */
    public static final ThrowingEncoderTwoAlt INSTANCE = new ThrowingEncoderTwoAlt();
    
    // Encoding is not supported here; always throws.
    @Override
    public final void encode(Object obj, Object encoder) {
        throw a_2.d(obj);
    }
}
