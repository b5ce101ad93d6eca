package evvavik.com.mainpage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class EvvaVikActivity$$ExternalSyntheticBackport0 {
    public static Set setOf(Object[] elements) {
        HashSet set = new HashSet(elements.length);

        for (Object element : elements) {
            Objects.requireNonNull(element);
            if (!set.add(element)) {
                throw new IllegalArgumentException("duplicate element: " + element);
            }
        }

        return Collections.unmodifiableSet(set);
    }
}
