/*
 * Writes a scalar through the context's add methods. Type 0 writes the value as a String; any
 * other type writes it as a Boolean, so a mismatched object fails its cast.
 */
package json;

import java.io.IOException;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

public final class ScalarEncoder implements ValueEncoder {
    public final int type;

    public ScalarEncoder(int i) {
        this.type = i;
    }

    @Override
    public final void encode(Object obj, Object context) throws IOException {
        ValueEncoderContext c = (ValueEncoderContext) context;
        switch (this.type) {
            case 0:
                c.add((String) obj);
                return;
            default:
                c.add(((Boolean) obj).booleanValue());
                return;
        }
    }
}
