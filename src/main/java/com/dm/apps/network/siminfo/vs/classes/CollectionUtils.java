/*
 * A single emptiness check that also accepts null, so callers need not test for null before
 * calling isEmpty.
 */
package com.dm.apps.network.siminfo.vs.classes;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
