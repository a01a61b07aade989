/*
 * Registers four ProtoField entries, numbered 1 to 4 with default encoding, for ProtoAnnotation
 * through MessageBuilder at class initialization. It exposes one shared instance whose encode
 * throws.
 */
package ui.compat;

import androidx.fragment.app.a_2;
import common.MessageBuilder;
import encoders.Encoder;

public final class ThrowingEncoderFourAlt implements Encoder {
    
    static {
        MessageBuilder.register(MessageBuilder.forType(ProtoAnnotation.class, new ProtoField(1, FieldEncoding.DEFAULT)));
        MessageBuilder.register(MessageBuilder.forType(ProtoAnnotation.class, new ProtoField(2, FieldEncoding.DEFAULT)));
        MessageBuilder.register(MessageBuilder.forType(ProtoAnnotation.class, new ProtoField(3, FieldEncoding.DEFAULT)));
        MessageBuilder.register(MessageBuilder.forType(ProtoAnnotation.class, new ProtoField(4, FieldEncoding.DEFAULT)));
    }
    
    /**
     * Built after the static block, so the four fields are registered before the instance exists.
     */
    public static final ThrowingEncoderFourAlt INSTANCE = new ThrowingEncoderFourAlt();
    
    // Encoding is not supported here; always throws.
    @Override
    public final void encode(Object obj, Object encoder) {
        throw a_2.d(obj);
    }
}
