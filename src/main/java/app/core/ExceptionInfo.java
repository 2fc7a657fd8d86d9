/*
 * Immutable value holding an exception's type, reason, frames, cause and overflow count, with
 * field-by-field equality, hashing and text. The cause is another ExceptionRecord, so equals and
 * hashCode recurse down the chain of causes.
 */
package app.core;

import java.util.List;

public final class ExceptionInfo extends ExceptionRecord {
    public final int overflowCount;
    public final ExceptionRecord causedBy;
    public final List frames;
    public final String type;
    public final String reason;

    /**
     * Stores the arguments as given. reason and causedBy may be null, but equals and hashCode use
     * type and frames without null checks, so these must be non-null.
     */
    public ExceptionInfo(String type, String reason, List frames, ExceptionRecord causedBy, int overflowCount) {
        this.type = type;
        this.reason = reason;
        this.frames = frames;
        this.causedBy = causedBy;
        this.overflowCount = overflowCount;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any ExceptionRecord passes this check but is then cast to ExceptionInfo, so every record
        // compared here must be an ExceptionInfo.
        if (obj instanceof ExceptionRecord) {
            ExceptionRecord other = (ExceptionRecord) obj;
            if (this.type.equals(((ExceptionInfo) other).type)) {
                String reason = this.reason;
                String otherReason = ((ExceptionInfo) other).reason;
                if (reason == null ? otherReason == null : reason.equals(otherReason)) {
                    ExceptionInfo otherInfo = (ExceptionInfo) other;
                    if (this.frames.equals(otherInfo.frames)) {
                        ExceptionRecord otherCausedBy = otherInfo.causedBy;
                        ExceptionRecord causedBy = this.causedBy;
                        if ((causedBy == null ? otherCausedBy == null : causedBy.equals(otherCausedBy)) && this.overflowCount == otherInfo.overflowCount) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    public final int hashCode() {
        // Each field's hash is xored in and the running value is multiplied by 1000003. A null
        // reason or cause contributes 0, and overflowCount is xored in last without a multiply.
        int hashCode = (this.type.hashCode() ^ 1000003) * 1000003;
        String reason = this.reason;
        int hashCode2 = (((((hashCode ^ (reason == null ? 0 : reason.hashCode())) * 1000003) ^ this.frames.hashCode()) * 1000003) ^ (this.causedBy != null ? this.causedBy.hashCode() : 0)) * 1000003;
        return hashCode2 ^ this.overflowCount;
    }

    public final String toString() {
        return "Exception{type=" + this.type + ", reason=" + this.reason + ", frames=" + this.frames + ", causedBy=" + this.causedBy + ", overflowCount=" + this.overflowCount + "}";
    }
}
