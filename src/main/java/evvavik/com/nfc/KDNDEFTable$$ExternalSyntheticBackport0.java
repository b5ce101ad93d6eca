package evvavik.com.nfc;

import java.util.Set;

import evvavik.com.mainpage.EvvaVikActivity$$ExternalSyntheticBackport0;

public final class KDNDEFTable$$ExternalSyntheticBackport0 {
  public static Set m(Object element) {
    return EvvaVikActivity$$ExternalSyntheticBackport0.m(new Object[] { element });
  }
}
