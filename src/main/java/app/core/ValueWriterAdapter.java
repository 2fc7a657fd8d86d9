/*
 * Serializes a value by casting it to WritableValue and passing it to writer.writeValue.
 */
package app.core;

import java.io.IOException;

public class ValueWriterAdapter extends ValueSerializer {
    @Override
    public final void write(ObjectWriter writer, Object value) throws IOException {
        // Any value that is not a WritableValue makes this cast throw ClassCastException.
        writer.writeValue((WritableValue) value);
    }
}
