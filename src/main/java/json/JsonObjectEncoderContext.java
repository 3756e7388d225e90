/*
 * Streams objects as JSON through an android JsonWriter. writeValue chooses the output form from
 * the runtime type: null, numbers, arrays (byte arrays as one Base64 string), collections, maps
 * with String keys, registered object encoders (wrapped in braces), registered value encoders,
 * enums by name, and finally the fallback encoder. Encoders call back into putLong, putObject and
 * add on this same context, which write to the same writer, so nesting follows the call stack.
 * writeField writes a name followed by its value and decides how a null value is handled.
 */
package json;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

public final class JsonObjectEncoderContext implements ObjectEncoderContext, ValueEncoderContext {
    /**
     * The field is final and set to true, so checkActive never throws for an instance of this
     * class.
     */
    public final boolean active;
    public final JsonWriter jsonWriter;
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;
    public final MapEntryEncoder fallbackEncoder;
    public final boolean ignoreNullValues;

    /**
     * The context wraps the given writer but never flushes or closes it; the caller keeps that
     * duty.
     */
    public JsonObjectEncoderContext(BufferedWriter bufferedWriter, HashMap objectEncoders, HashMap valueEncoders, MapEntryEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.active = true;
        this.jsonWriter = new JsonWriter(bufferedWriter);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    @Override
    public final ObjectEncoderContext putLong(FieldDescriptor descriptor, long j) throws IOException {
        String str = descriptor.name;
        checkActive();
        JsonWriter jsonWriter = this.jsonWriter;
        jsonWriter.name(str);
        checkActive();
        jsonWriter.value(j);
        return this;
    }

    @Override
    public final ObjectEncoderContext putObject(FieldDescriptor descriptor, Object obj) throws IOException {
        // Routing through writeField means a null field is either skipped or written as null,
        // according to ignoreNullValues.
        writeField(obj, descriptor.name);
        return this;
    }

    @Override
    public final ValueEncoderContext add(String str) throws IOException {
        checkActive();
        this.jsonWriter.value(str);
        return this;
    }

    @Override
    public final ValueEncoderContext add(boolean z) throws IOException {
        checkActive();
        this.jsonWriter.value(z);
        return this;
    }

    public final JsonObjectEncoderContext writeValue(Object obj) throws IOException {
        JsonWriter jsonWriter = this.jsonWriter;
        if (obj == null) {
            jsonWriter.nullValue();
        } else if (obj instanceof Number) {
            jsonWriter.value((Number) obj);
        } else if (obj.getClass().isArray()) {
            int i = 0;
            if (obj instanceof byte[]) {
                checkActive();
                // Flag 2 is Base64.NO_WRAP, so the bytes become one string with no line breaks;
                // for example, {1, 2, 3} is written as "AQID".
                jsonWriter.value(Base64.encodeToString((byte[]) obj, 2));
            } else {
                jsonWriter.beginArray();
                if (obj instanceof int[]) {
                    for (int value : (int[]) obj) {
                        // Each int is widened to long because JsonWriter has no int overload.
                        jsonWriter.value((long) value);
                    }
                } else if (obj instanceof long[]) {
                    for (long j : (long[]) obj) {
                        checkActive();
                        jsonWriter.value(j);
                    }
                } else if (obj instanceof double[]) {
                    double[] dArr = (double[]) obj;
                    int length = dArr.length;
                    while (i < length) {
                        jsonWriter.value(dArr[i]);
                        i++;
                    }
                } else if (obj instanceof boolean[]) {
                    boolean[] zArr = (boolean[]) obj;
                    int length2 = zArr.length;
                    while (i < length2) {
                        jsonWriter.value(zArr[i]);
                        i++;
                    }
                } else if (obj instanceof Number[]) {
                    // Elements go through writeValue, so a null entry becomes JSON null instead of
                    // failing.
                    for (Number number : (Number[]) obj) {
                        writeValue(number);
                    }
                } else {
                    // Each element recurses through writeValue, so nested arrays or collections
                    // become nested JSON arrays.
                    for (Object element : (Object[]) obj) {
                        writeValue(element);
                    }
                }
                jsonWriter.endArray();
            }
        } else if (obj instanceof Collection) {
            jsonWriter.beginArray();
            for (Object item : (Collection) obj) {
                writeValue(item);
            }
            jsonWriter.endArray();
        } else if (obj instanceof Map) {
            jsonWriter.beginObject();
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                Object key = entry.getKey();
                try {
                    // The key must be a String; any other key type causes a ClassCastException,
                    // which is rethrown as EncodingException naming the key and its class. The
                    // value follows the same null rule as any other field.
                    writeField(entry.getValue(), (String) key);
                } catch (ClassCastException e) {
                    throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", new Object[]{key, key.getClass()}), e);
                }
            }
            jsonWriter.endObject();
        } else {
            // Encoders are looked up by exact class, so a subclass does not match an encoder
            // registered for its superclass.
            ObjectEncoder objectEncoder = (ObjectEncoder) this.objectEncoders.get(obj.getClass());
            if (objectEncoder != null) {
                // Output from an object encoder is wrapped in braces, while a value encoder writes
                // a bare value at the current position.
                jsonWriter.beginObject();
                objectEncoder.encode(obj, this);
                jsonWriter.endObject();
            } else {
                ValueEncoder valueEncoder = (ValueEncoder) this.valueEncoders.get(obj.getClass());
                if (valueEncoder != null) {
                    valueEncoder.encode(obj, this);
                } else if (obj instanceof Enum) {
                    String name = ((Enum) obj).name();
                    checkActive();
                    jsonWriter.value(name);
                } else {
                    jsonWriter.beginObject();
                    // the fallback encoder is not expected to return
                    this.fallbackEncoder.encode(obj, this);
                    throw null;
                }
            }
        }
        return this;
    }

    public final JsonObjectEncoderContext writeField(Object obj, String str) throws IOException {
        // With ignoreNullValues set, a null value drops both the name and the value; otherwise the
        // name is written followed by JSON null.
        if (this.ignoreNullValues) {
            if (obj != null) {
                checkActive();
                this.jsonWriter.name(str);
                writeValue(obj);
            }
        } else {
            checkActive();
            this.jsonWriter.name(str);
            if (obj == null) {
                this.jsonWriter.nullValue();
            } else {
                writeValue(obj);
            }
        }
        return this;
    }

    public final void checkActive() {
        if (!this.active) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}
