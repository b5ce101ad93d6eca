/*
 * Wraps a name whose toString hides the second character behind U+3007, so "ABC" prints as "A〇C",
 * while equals and hashCode compare the unmasked name. Names of zero or one character print
 * unchanged.
 */
package evvavik.misc;

public class NameMask {
    final String nameString;

    public NameMask(String origin) {
        nameString = origin;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NameMask && this.nameString.equals(((NameMask) o).nameString);
    }

    @Override
    public int hashCode() {
        return this.nameString.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(nameString);
        if (builder.length() > 1)
            builder.replace(1, 2, "\u3007");
        return builder.toString();
    }
}
