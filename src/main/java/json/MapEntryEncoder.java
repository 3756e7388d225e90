/*
 * Encodes according to the selected type code. Code 1 writes a Map.Entry as two fields, key and
 * value, through the context's putObject. Code 0 and any other code throw EncodingException naming
 * the class of the object that has no encoder.
 */
package json;

import java.io.IOException;
import java.util.Map;

import encoders.EncodingException;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import proto.MapEntryFields;

public final class MapEntryEncoder implements ObjectEncoder {
    public final int type;

    public MapEntryEncoder(int i) {
        this.type = i;
    }

    @Override
    public final void encode(Object obj, Object context) throws IOException {
        switch (this.type) {
            case 0:
                throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
            case 1:
                Map.Entry entry = (Map.Entry) obj;
                ObjectEncoderContext c2 = (ObjectEncoderContext) context;
                c2.putObject(MapEntryFields.MAP_KEY, entry.getKey());
                c2.putObject(MapEntryFields.MAP_VALUE, entry.getValue());
                return;
            default:
                throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        }
    }
}
