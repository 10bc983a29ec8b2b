/*
 * Copies same-named properties into a fresh instance of a target class, either singly or for each
 * list element; both list forms go through bo2do.
 */
package com.teldatro.training.util;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * Copies beans into another class by property name (business object to data object and back).
 */
public class BeanSwitchUtils {

    public static <T> T bo2do(Object source, Class<T> targetClass) {
        if (source == null) {
            return null;
        }
        // instantiateClass needs a usable no-argument constructor on the target class.
        T target = BeanUtils.instantiateClass(targetClass);
        BeanUtils.copyProperties(source, target);
        return target;
    }

    public static <T> List<T> bo2do4List(List<?> sources, Class<T> targetClass) {
        List<T> targets = new ArrayList<>();
        // A null list gives an empty list, and a null element gives a null entry, so positions
        // match.
        if (sources != null) {
            for (Object source : sources) {
                targets.add(bo2do(source, targetClass));
            }
        }
        return targets;
    }

    public static <T> List<T> do2bo4List(List<?> sources, Class<T> targetClass) {
        return bo2do4List(sources, targetClass);
    }
}
