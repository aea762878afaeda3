package cn.calsavan.nativeui.realm;

import android.content.Context;

import cn.calsavan.common.realm.HNRealmMigration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Holds the app's shared Realm. init must run once (at application start) before getInstance.
 * After close, the next getInstance opens the Realm again.
 */
public class RealmUtils {

    private static Realm sRealm;

    /**
     * Sets the default configuration: the current schema version with HNRealmMigration.
     */
    public static void init(Context context) {
        Realm.init(context);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(HNRealmMigration.currentVersion)
                .migration(new HNRealmMigration())
                .build();
        Realm.setDefaultConfiguration(config);
    }

    public static synchronized Realm getInstance() {
        if (sRealm == null) {
            sRealm = Realm.getDefaultInstance();
        }
        return sRealm;
    }

    public static synchronized void close() {
        if (sRealm != null) {
            sRealm.close();
            sRealm = null;
        }
    }
}
