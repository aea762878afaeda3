// Stand-in for Realm's RealmSchema: the process-wide, in-memory list of model classes that
// migrations create and change.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {

    static final RealmSchema INSTANCE = new RealmSchema();

    private final Map<String, RealmObjectSchema> mClasses = new LinkedHashMap<>();

    RealmSchema() {
    }

    /** Adds an empty class; throws IllegalArgumentException if it already exists. */
    public synchronized RealmObjectSchema create(String className) {
        if (mClasses.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(className);
        mClasses.put(className, schema);
        return schema;
    }

    /** The class's schema, or null when there is no such class. */
    public synchronized RealmObjectSchema get(String className) {
        return mClasses.get(className);
    }
}
