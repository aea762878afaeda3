// Stand-in for Realm's RealmQuery: finds the stored objects of one model class.
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm mRealm;
    private final Class<E> mClass;

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    /** Every stored object of the class, in the order they were stored. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(mRealm.snapshot(mClass));
    }

    /** The first stored object of the class, or null. */
    public E findFirst() {
        List<E> items = mRealm.snapshot(mClass);
        return items.isEmpty() ? null : items.get(0);
    }
}
