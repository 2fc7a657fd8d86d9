/*
 * Serializes a java.util.Currency by writing its ISO 4217 currency code as a single value.
 */
package app.core;

import java.io.IOException;
import java.util.Currency;

public class CurrencySerializer extends ValueSerializer {
  @Override
  public final void write(ObjectWriter objectWriter, Object obj) throws IOException {
    objectWriter.value(((Currency) obj).getCurrencyCode());
  }
}
