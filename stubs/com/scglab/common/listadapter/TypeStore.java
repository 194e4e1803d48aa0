/*
 * Replacement for the com.scglab.common.listadapter library, which no registry here serves:
 * gives each model class one view type, the same for every adapter.
 */
package com.scglab.common.listadapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TypeStore {
    private static final TypeStore instance = new TypeStore();
    private final List<Type> types = new ArrayList<>();

    public static TypeStore getInstance() {
        return instance;
    }

    public synchronized int getType(Type type) {
        if (!types.contains(type)) {
            types.add(type);
        }
        return types.indexOf(type);
    }
}
