/*
 * Gives interval values value semantics. Equality, hashing and text all use the start and end
 * milliseconds and the chronology of a TimeRange. Every method casts this to TimeRange, so each
 * concrete subclass must be one.
 */
package app.core;

import java.io.IOException;

public abstract class DualTimestamp {
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DualTimestamp)) {
            return false;
        }
        DualTimestamp other = (DualTimestamp) obj;
        TimeRange range = (TimeRange) this;
        TimeRange otherRange = (TimeRange) other;
        // Equal only when both endpoints match exactly and the chronologies are equal; obj must
        // also be a TimeRange for the cast to succeed.
        if (range.startMillis != otherRange.startMillis || range.endMillis != otherRange.endMillis || !Equality.areEqual(range.chronology, otherRange.chronology)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        TimeRange range = (TimeRange) this;
        long start = range.startMillis;
        long end = range.endMillis;
        // Each long is folded to an int by xoring its two halves, and the results are combined
        // with the chronology's hash by multiplying by 31.
        return range.chronology.hashCode() + ((3007 + ((int) (start ^ (start >>> 32)))) * 31 + ((int) (end ^ (end >>> 32)))) * 31;
    }

    public final String toString() {
        DateFormatter formatter = Formats.defaultFormatter;
        TimeRange range = (TimeRange) this;
        Chronology chronology = range.chronology;
        // Uses the shared formatter unless the chronology differs. In that case a copy keeps the
        // printer, parser and zone but takes this range's chronology.
        if (formatter.chronology != chronology) {
            Parser parser = formatter.parser;
            UtcZone zone = formatter.zone;
            Printer printer = formatter.printer;
            formatter = new DateFormatter(printer, parser, chronology, zone);
        }
        StringBuffer buffer = new StringBuffer(48);
        long start = range.startMillis;
        try {
            // Appending to a StringBuffer does not fail, so the IOException declared by printTo is
            // ignored. The output is the start, a slash, then the end.
            formatter.printTo(buffer, start, null);
        } catch (IOException unused) {
        }
        buffer.append('/');
        long end = range.endMillis;
        try {
            formatter.printTo(buffer, end, null);
        } catch (IOException unused2) {
        }
        return buffer.toString();
    }
}
