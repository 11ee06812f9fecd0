// Stand-in for Realm Java (io.realm.RealmObject): base class of objects the in-memory Realm stores.
package io.realm;

/** Base class of storable objects. */
public abstract class RealmObject {
}
