// Stand-in for zbar (net.sourceforge.zbar): only what this app calls.
package net.sourceforge.zbar;

import java.util.ArrayList;

/** The symbols found by the last scan. */
public class SymbolSet extends ArrayList<Symbol> {
}
