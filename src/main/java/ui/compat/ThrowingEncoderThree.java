/*
 * Registers three ProtoField entries, numbered 1 to 3 with default encoding, for ProtoAnnotation
 * through MessageBuilder at class initialization. It exposes one shared instance whose encode
 * throws.
 */
package ui.compat;

import androidx.fragment.app.a_2;
import common.MessageBuilder;
import encoders.Encoder;

public final class ThrowingEncoderThree implements Encoder {
    
    static {
        MessageBuilder.register(MessageBuilder.forType(ProtoAnnotation.class, new ProtoField(1, FieldEncoding.DEFAULT)));
        MessageBuilder.register(MessageBuilder.forType(ProtoAnnotation.class, new ProtoField(2, FieldEncoding.DEFAULT)));
        MessageBuilder.register(MessageBuilder.forType(ProtoAnnotation.class, new ProtoField(3, FieldEncoding.DEFAULT)));
    }
    
    /**
     * Built after the static block, so the three fields are registered first.
     */
    public static final ThrowingEncoderThree INSTANCE = new ThrowingEncoderThree();
    
    // Encoding is not supported here; always throws.
    @Override
    public final void encode(Object obj, Object encoder) {
        throw a_2.d(obj);
    }
}
