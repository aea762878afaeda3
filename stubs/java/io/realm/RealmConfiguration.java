// Stand-in for Realm's RealmConfiguration: a schema version and the migration that reaches it.
package io.realm;

public class RealmConfiguration {

    private final long mSchemaVersion;
    private final RealmMigration mMigration;

    private RealmConfiguration(long schemaVersion, RealmMigration migration) {
        mSchemaVersion = schemaVersion;
        mMigration = migration;
    }

    public long getSchemaVersion() {
        return mSchemaVersion;
    }

    public RealmMigration getMigration() {
        return mMigration;
    }

    /**
     * This builder can be made before Realm.init(Context); Realm's own Builder throws
     * IllegalStateException when init has not been called.
     */
    public static class Builder {
        private long mSchemaVersion;
        private RealmMigration mMigration;

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            mSchemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            mMigration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(mSchemaVersion, mMigration);
        }
    }
}
