// Stand-in for Realm's RealmObjectSchema: the fields of one model class in the in-memory schema.
package io.realm;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RealmObjectSchema {

    private final String mClassName;
    private final Map<String, Class<?>> mFields = new LinkedHashMap<>();

    RealmObjectSchema(String className) {
        mClassName = className;
    }

    /** Adds a field; throws IllegalArgumentException if the class already has it. */
    public synchronized RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        if (mFields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + mClassName + "': " + fieldName);
        }
        mFields.put(fieldName, fieldType);
        return this;
    }

    /** Renames a field, keeping its type; throws IllegalArgumentException if it is missing. */
    public synchronized RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        if (!mFields.containsKey(currentFieldName)) {
            throw new IllegalArgumentException("Field '" + currentFieldName + "' does not exist in '" + mClassName + "'.");
        }
        mFields.put(newFieldName, mFields.remove(currentFieldName));
        return this;
    }

    public synchronized boolean hasField(String fieldName) {
        return mFields.containsKey(fieldName);
    }

    public synchronized Set<String> getFieldNames() {
        return new LinkedHashSet<>(mFields.keySet());
    }
}
