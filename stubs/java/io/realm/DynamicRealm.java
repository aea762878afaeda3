// Stand-in for Realm's DynamicRealm: what a RealmMigration gets; it gives access to the
// process-wide in-memory schema.
package io.realm;

public class DynamicRealm {

    DynamicRealm() {
    }

    /** A dynamic view of the store; the configuration is not needed by the in-memory store. */
    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return new DynamicRealm();
    }

    public RealmSchema getSchema() {
        return RealmSchema.INSTANCE;
    }
}
