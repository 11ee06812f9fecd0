// Stand-in for Realm Java (io.realm.RealmResults): results from the in-memory Realm store.
package io.realm;

import java.util.AbstractList;
import java.util.List;
import java.util.Map;

/** Copies of the objects a query matched. */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Removes these objects from the store by primary key; true if any were removed. */
    public boolean deleteAllFromRealm() {
        // No transaction check here; Realm throws outside one.
        boolean removed = false;
        synchronized (Realm.store) {
            for (E item : items) {
                Map<Object, RealmObject> objects = Realm.store.get(item.getClass());
                removed |= objects != null && objects.remove(Realm.value(item, null)) != null;
            }
        }
        return removed;
    }
}
