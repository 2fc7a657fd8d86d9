/*
 * Prints and parses time-zone names. Printing looks up a localized name for the zone at the given
 * instant, falling back to the formatted offset or the zone id; printPartial writes nothing. Style
 * 1 takes element 0 of the provider's name set and style 0 takes element 1. Parsing picks the
 * longest fixed abbreviation matching at the position, from a map built once and shared through
 * ZoneNameRegistry.defaultNames.
 */
package app.core;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class ZoneNameFormat implements Printer, Parser {
  public final int style;

  public ZoneNameFormat(int i) {
    this.style = i;
  }

  @Override
  public final void printPartial(StringBuilder sb, PartialDateTime partialDateTime, Locale locale) {
  }

  @Override
  public final int getMaxPrintedLength() {
    // Style 1 allows at most 4 characters, and any other style allows 20.
    return this.style == 1 ? 4 : 20;
  }

  @Override
  public final int getMaxParsedLength() {
    return this.style == 1 ? 4 : 20;
  }

  @Override
  public final void printTo(Appendable appendable, long j, Chronology chronology, int i, Zone zone, Locale locale) throws IOException {
    String str = "";
    // All name and offset lookups use j minus i rather than j itself.
    long j2 = j - ((long) i);
    if (zone != null) {
      String id = zone.id;
      int i2 = this.style;
      // Style 0 is handled in the else branch and style 1 here; any other style, or a null zone,
      // appends the empty string.
      if (i2 != 0) {
        if (i2 == 1) {
          if (locale == null) {
            locale = Locale.getDefault();
          }
          String nameKey = zone.getNameKey(j2);
          if (nameKey != null) {
            ZoneNameProvider nameProvider = Zone.getNameProvider();
            String str2 = null;
            if (nameProvider instanceof ZoneNameProvider) {
              // The flag tells the provider whether the offset at that instant equals the standard
              // offset.
              String[] names = nameProvider.getNameSetForStandardTime(locale, id, nameKey, zone.getOffset(j2) == zone.getStandardOffset(j2));
              if (names != null) {
                str2 = names[0];
              }
            } else {
              String[] names = nameProvider.getNameSet(locale, id, nameKey);
              if (names != null) {
                str2 = names[0];
              }
            }
            if (str2 != null) {
              str = str2;
            } else {
              // With no name set from the provider, the zone's offset at that instant is printed
              // instead.
              str = Zone.printOffset(zone.getOffset(j2));
            }
          } else {
            // Without a name key the raw zone id is printed.
            str = id;
          }
        }
      } else {
        if (locale == null) {
          locale = Locale.getDefault();
        }
        String nameKey = zone.getNameKey(j2);
        if (nameKey != null) {
          ZoneNameProvider nameProvider = Zone.getNameProvider();
          String str3 = null;
          if (nameProvider instanceof ZoneNameProvider) {
            String[] names = nameProvider.getNameSetForStandardTime(locale, id, nameKey, zone.getOffset(j2) == zone.getStandardOffset(j2));
            if (names != null) {
              str3 = names[1];
            }
          } else {
            String[] names = nameProvider.getNameSet(locale, id, nameKey);
            if (names != null) {
              str3 = names[1];
            }
          }
          if (str3 != null) {
            str = str3;
          } else {
            str = Zone.printOffset(zone.getOffset(j2));
          }
        } else {
          str = id;
        }
      }
    }
    appendable.append(str);
  }

  @Override
  public final int parseInto(ParseBucket parseBucket, String str, int i) {
    Map map;
    AtomicReference defaultNames = ZoneNameRegistry.defaultNames;
    Map map2 = (Map) defaultNames.get();
    if (map2 == null) {
      LinkedHashMap linkedHashMap = new LinkedHashMap();
      // UT, UTC and GMT map straight to Zone.UTC. The US abbreviations go through putZone with a
      // region id, and each standard and daylight pair shares one id.
      linkedHashMap.put("UT", Zone.UTC);
      linkedHashMap.put("UTC", Zone.UTC);
      linkedHashMap.put("GMT", Zone.UTC);
      ZoneNameRegistry.putZone(linkedHashMap, "EST", "America/New_York");
      ZoneNameRegistry.putZone(linkedHashMap, "EDT", "America/New_York");
      ZoneNameRegistry.putZone(linkedHashMap, "CST", "America/Chicago");
      ZoneNameRegistry.putZone(linkedHashMap, "CDT", "America/Chicago");
      ZoneNameRegistry.putZone(linkedHashMap, "MST", "America/Denver");
      ZoneNameRegistry.putZone(linkedHashMap, "MDT", "America/Denver");
      ZoneNameRegistry.putZone(linkedHashMap, "PST", "America/Los_Angeles");
      ZoneNameRegistry.putZone(linkedHashMap, "PDT", "America/Los_Angeles");
      // The map is unmodifiable because, once published, every caller shares it.
      map = Collections.unmodifiableMap(linkedHashMap);
      // Publish the map unless another thread already did; then use theirs.
      while (true) {
        if (defaultNames.compareAndSet(null, map)) {
          break;
        } else if (defaultNames.get() != null) {
          map = (Map) defaultNames.get();
          break;
        }
      }
    } else {
      map = map2;
    }
    String str2 = null;
    // The longest match wins. If both "UT" and "UTC" match at i, "UTC" is kept and the result is i
    // + 3.
    for (String name : (Set<String>) map.keySet()) {
      if (TextMatching.matchesAt(str, i, name) && (str2 == null || name.length() > str2.length())) {
        str2 = name;
      }
    }
    if (str2 != null) {
      Zone zone = (Zone) map.get(str2);
      // A zone result clears any offset, so the bucket holds only the zone.
      parseBucket.offset = null;
      parseBucket.zone = zone;
      return i + str2.length();
    }
    // Failure returns the bitwise complement of the start position, which is always negative. For
    // example, i = 5 gives -6, and ~(-6) recovers 5.
    return ~i;
  }
}
