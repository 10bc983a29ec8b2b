package com.teldatro.training.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Stream filters that keep the first element of each key.
 */
public class DistinctUtils {

    /** A filter that passes an element only the first time its key is seen (keys may be null). */
    public static <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        // A concurrent set, so the filter also works in parallel streams. Each call makes its own
        // set, so a filter kept for a second stream still remembers keys from the first.
        Set<Object> seen = ConcurrentHashMap.newKeySet();
        // Stands in for null keys, because ConcurrentHashMap does not accept null.
        Object nullKey = new Object();
        return element -> {
            Object key = keyExtractor.apply(element);
            return seen.add(key == null ? nullKey : key);
        };
    }
}
