/*
 * Registers five ProtoField entries, numbered 1 to 5 with default encoding, for ProtoAnnotation
 * through MessageBuilder when the class initializes. It exposes one shared instance whose encode
 * throws.
 */
package ui.compat;

import androidx.fragment.app.a_2;
import common.MessageBuilder;
import encoders.Encoder;

public final class ThrowingEncoderFiveAlt implements Encoder {
    
    static {
        MessageBuilder.register(MessageBuilder.forType(ProtoAnnotation.class, new ProtoField(1, FieldEncoding.DEFAULT)));
        MessageBuilder.register(MessageBuilder.forType(ProtoAnnotation.class, new ProtoField(2, FieldEncoding.DEFAULT)));
        MessageBuilder.register(MessageBuilder.forType(ProtoAnnotation.class, new ProtoField(3, FieldEncoding.DEFAULT)));
        MessageBuilder.register(MessageBuilder.forType(ProtoAnnotation.class, new ProtoField(4, FieldEncoding.DEFAULT)));
        MessageBuilder.register(MessageBuilder.forType(ProtoAnnotation.class, new ProtoField(5, FieldEncoding.DEFAULT)));
    }
    
    /**
     * Created after the static block, so all five fields are registered before any caller can
     * reach this instance.
     */
    public static final ThrowingEncoderFiveAlt INSTANCE = new ThrowingEncoderFiveAlt();
    
    // Encoding is not supported here; always throws.
    @Override
    public final void encode(Object obj, Object encoder) {
        throw a_2.d(obj);
    }
}
