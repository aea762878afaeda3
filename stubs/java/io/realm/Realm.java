// Stand-in for Realm's Realm: a process-wide, in-memory object store (class -> stored instances),
// so data outlives close() but not the process. Instances are stored as they are, not copied.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static RealmConfiguration sDefaultConfiguration;
    /** Schema version of the in-memory store; 0 in a fresh process. */
    private static long sStoredVersion = 0;

    private volatile boolean mClosed;

    private Realm() {
    }

    /** Must be called before getDefaultInstance(); sets a version-0 default configuration if none is set. */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (sDefaultConfiguration == null) {
            sDefaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        sDefaultConfiguration = configuration;
    }

    private static synchronized RealmConfiguration getDefaultConfiguration() {
        return sDefaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    /**
     * Opens the store. If the configuration's schema version is above the stored one, its
     * migration (if any) runs once with (stored, new) and the new version is recorded.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        long version = configuration.getSchemaVersion();
        if (version < sStoredVersion) {
            throw new IllegalArgumentException("Provided schema version " + version
                    + " is less than last set version " + sStoredVersion + ".");
        }
        if (version > sStoredVersion) {
            if (configuration.getMigration() != null) {
                configuration.getMigration().migrate(new DynamicRealm(), sStoredVersion, version);
            }
            sStoredVersion = version;
        }
        return new Realm();
    }

    /** Runs the transaction; its writes apply at once. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    /** Nothing to prepare: the in-memory store applies each write at once. */
    public void beginTransaction() {
        checkOpen();
    }

    public void commitTransaction() {
        checkOpen();
    }

    /** Removes every stored object of the class. */
    public void delete(Class<? extends RealmObject> clazz) {
        checkOpen();
        synchronized (STORE) {
            STORE.remove(clazz);
        }
    }

    /** Stores the object unless this very instance is already stored, and returns it. */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        synchronized (STORE) {
            List<RealmObject> list = STORE.get(object.getClass());
            if (list == null) {
                list = new ArrayList<>();
                STORE.put(object.getClass(), list);
            }
            for (RealmObject stored : list) {
                if (stored == object) {
                    return object;
                }
            }
            list.add(object);
        }
        return object;
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        for (E object : objects) {
            result.add(copyToRealm(object));
        }
        return result;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** A copy of the stored objects of exactly this class, in storing order. */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> snapshot(Class<E> clazz) {
        checkOpen();
        synchronized (STORE) {
            List<RealmObject> list = STORE.get(clazz);
            return list == null ? new ArrayList<E>() : new ArrayList<>((List<E>) list);
        }
    }

    /** After close() this instance can't be used; the stored data stays. */
    @Override
    public void close() {
        mClosed = true;
    }

    public boolean isClosed() {
        return mClosed;
    }

    private void checkOpen() {
        if (mClosed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /** The work done in executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }
}
