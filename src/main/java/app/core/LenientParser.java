package app.core;

public final class LenientParser extends BaseParser {
    public LenientParser(FieldType val, int minDigits, boolean positiveOnly, int position) {
        super(val, minDigits, positiveOnly, position);
    }

    /**
     * Failures come back as the bitwise complement of a position. For example, with position 0 and
     * maxParsedDigits 4: "12345" gives ~5, "123" gives ~3, and unsigned "1234" gives 4.
     */
    @Override
    public final int parse(ParseBucket bucket, String text, int position) {
        int newPos = super.parse(bucket, text, position);
        // The base parser's failure is passed through unchanged.
        if (newPos < 0) {
            return newPos;
        }

        // need to limit the number of parsed digits for fixed width
        int max = position + maxParsedDigits;
        if (newPos != max || signed) {
            // With signed parsing, "-1234" reaches 5, which is allowed because max becomes 5.
            if (signed) {
                // a leading sign takes one more position
                switch (text.charAt(position)) {
                    case '-':
                    case '+':
                        max++;
                }
            }
            if (newPos > max) {
                // too many digits: fail just past the fixed width
                return ~(max + 1);
            }
        }
        if (newPos < max) {
            // fewer digits than the fixed width: fail at the end of the digits
            return ~newPos;
        }
        return newPos;
    }
}
