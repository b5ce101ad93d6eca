/*
 * Wraps one element in a single-item array and returns the Set built by the varargs setOf helper.
 */
package evvavik.com.nfc;

import java.util.Set;

import evvavik.com.mainpage.EvvaVikActivity$$ExternalSyntheticBackport0;

public final class KDNDEFTable$$ExternalSyntheticBackport0 {
  public static Set setOf(Object element) {
    return EvvaVikActivity$$ExternalSyntheticBackport0.setOf(new Object[] { element });
  }
}
