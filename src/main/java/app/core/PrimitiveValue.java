/*
 * Holds one non-null Boolean, Number or String and converts it on demand to a string, boolean,
 * Number or BigInteger. Equality compares numbers by value rather than by boxed type: integral
 * types compare as long or BigInteger, two BigDecimals by compareTo, and other numbers as double.
 * So Integer 1 equals Long 1, and Integer 1 equals Double 1.0. hashCode folds the same long or
 * double bits into an int.
 */
package app.core;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

public final class PrimitiveValue extends ValueElement {
    public final Serializable value;

    public PrimitiveValue(Boolean bool) {
        Objects.requireNonNull(bool);
        value = bool;
    }

    public PrimitiveValue(Number number) {
        Objects.requireNonNull(number);
        value = number;
    }

    public PrimitiveValue(String s) {
        Objects.requireNonNull(s);
        value = s;
    }

    /**
     * Only BigInteger, Long, Integer, Short and Byte count as integral; Double, Float, BigDecimal
     * and any other Number subclass do not.
     */
    public static boolean isIntegral(PrimitiveValue primitive) {
        Serializable serializable = primitive.value;
        if (serializable instanceof Number) {
            Number number = (Number) serializable;
            if ((number instanceof BigInteger) || (number instanceof Long) || (number instanceof Integer) || (number instanceof Short) || (number instanceof Byte)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equals;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PrimitiveValue primitiveValue = (PrimitiveValue) obj;
        Serializable thisValue = this.value;
        Serializable otherValue = primitiveValue.value;
        if (thisValue == null) {
            return otherValue == null;
        } else if (isIntegral(this) && isIntegral(primitiveValue)) {
            if ((thisValue instanceof BigInteger) || (otherValue instanceof BigInteger)) {
                equals = getAsBigInteger().equals(primitiveValue.getAsBigInteger());
            } else {
                equals = getAsNumber().longValue() == primitiveValue.getAsNumber().longValue();
            }
            return equals;
        } else if (!(thisValue instanceof Number) || !(otherValue instanceof Number)) {
            return thisValue.equals(otherValue);
        } else {
            // Two BigDecimals compare by compareTo, which ignores scale, so 1.0 equals 1.00.
            if ((thisValue instanceof BigDecimal) && (otherValue instanceof BigDecimal)) {
                BigDecimal thisDecimal = (thisValue instanceof BigDecimal ? (BigDecimal) thisValue : NumberParsing.parseBigDecimal(getAsString()));
                BigDecimal otherDecimal = (otherValue instanceof BigDecimal ? (BigDecimal) otherValue : NumberParsing.parseBigDecimal(primitiveValue.getAsString()));
                if (thisDecimal.compareTo(otherDecimal) != 0) {
                    return false;
                }
                return true;
            }
            double thisDouble = thisValue instanceof Number ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
            double otherDouble = otherValue instanceof Number ? primitiveValue.getAsNumber().doubleValue() : Double.parseDouble(primitiveValue.getAsString());
            // Doubles that differ are still equal when both are NaN, whereas NaN == NaN alone
            // would be false.
            if (thisDouble != otherDouble) {
                return Double.isNaN(thisDouble) && Double.isNaN(otherDouble);
            }
            return true;
        }
    }

    @Override
    public final String getAsString() {
        Serializable serializable = this.value;
        if (serializable instanceof String) {
            return (String) serializable;
        }
        if (serializable instanceof Number) {
            return getAsNumber().toString();
        }
        if (serializable instanceof Boolean) {
            return ((Boolean) serializable).toString();
        }
        throw new AssertionError("Unexpected value type: " + serializable.getClass());
    }

    /**
     * An integral value hashes as its long, so Long 5 gives 5. Any other number hashes as its
     * double bits folded high into low, and a Boolean or String uses its own hashCode.
     */
    @Override
    public final int hashCode() {
        long bits;
        Serializable serializable = this.value;
        if (serializable == null) {
            return 31;
        }
        if (isIntegral(this)) {
            bits = getAsNumber().longValue();
        } else if (!(serializable instanceof Number)) {
            return serializable.hashCode();
        } else {
            bits = Double.doubleToLongBits(getAsNumber().doubleValue());
        }
        return (int) (bits ^ (bits >>> 32));
    }

    /**
     * A BigInteger is returned as is, and other integral types widen through long. Anything else
     * goes through its string form, and new BigInteger rejects a decimal form such as "2.0".
     */
    public final BigInteger getAsBigInteger() {
        Serializable serializable = this.value;
        if (serializable instanceof BigInteger) {
            return (BigInteger) serializable;
        }
        if (isIntegral(this)) {
            return BigInteger.valueOf(getAsNumber().longValue());
        }
        String asString = getAsString();
        NumberParsing.validate(asString);
        return new BigInteger(asString);
    }

    /**
     * A String goes through Boolean.parseBoolean, so only "true" in any letter case gives true;
     * "1" gives false.
     */
    public final boolean getAsBoolean() {
        Serializable serializable = this.value;
        return serializable instanceof Boolean ? ((Boolean) serializable).booleanValue() : Boolean.parseBoolean(getAsString());
    }

    /**
     * A String is wrapped in a LazyNumber rather than converted here, and a Boolean throws
     * UnsupportedOperationException.
     */
    public final Number getAsNumber() {
        Serializable serializable = this.value;
        if (serializable instanceof Number) {
            return (Number) serializable;
        }
        if (!(serializable instanceof String)) {
            throw new UnsupportedOperationException("Primitive is neither a number nor a string");
        }
        return new LazyNumber((String) serializable);
    }
}
