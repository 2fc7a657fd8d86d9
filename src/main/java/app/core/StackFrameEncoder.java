/*
 * Stateless encoder, shared through INSTANCE, that writes a stack frame value as five fields:
 * address, symbol, file, offset and importance.
 */
package app.core;

import java.io.IOException;

public final class StackFrameEncoder implements ValueEncoder {
    public static final StackFrameEncoder INSTANCE = new StackFrameEncoder();
    public static final FieldKey DEFAULT_KEY = FieldKey.of("");
    public static final FieldKey SYMBOL_KEY = FieldKey.of("symbol");
    public static final FieldKey FILE_KEY = FieldKey.of("file");
    public static final FieldKey OFFSET_KEY = FieldKey.of("offset");
    public static final FieldKey IMPORTANCE_KEY = FieldKey.of("importance");

    @Override
    public final void encode(Object value, Object output) throws IOException {
        // Both arguments are cast, so value must be a StackFrameValue and output an
        // EncoderContext. Fields are written in a fixed order, and any IOException from the writer
        // propagates to the caller.
        StackFrameValue frame = (StackFrameValue) value;
        EncoderContext writer = (EncoderContext) output;
        writer.addLong(DEFAULT_KEY, frame.address);
        writer.addObject(SYMBOL_KEY, frame.symbol);
        writer.addObject(FILE_KEY, frame.file);
        writer.addLong(OFFSET_KEY, frame.offset);
        writer.addInt(IMPORTANCE_KEY, frame.importance);
    }
}
