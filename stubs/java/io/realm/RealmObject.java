// Stand-in for Realm's RealmObject: the base class of the stored models. The in-memory Realm
// stand-in keeps model instances as they are, so nothing is needed here.
package io.realm;

public abstract class RealmObject {
}
