// Stand-in for Realm Java (io.realm.RealmQuery): a query over the in-memory Realm store.
package io.realm;

import java.util.*;

/** Matches stored objects of one class on ANDed field equalities. */
public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final Map<String, Object> conditions = new HashMap<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        conditions.put(fieldName, value);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.put(fieldName, value);
        return this;
    }

    public long count() {
        return findAll().size();
    }

    /** Returns copies of the matching objects. */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        synchronized (Realm.store) {
            for (RealmObject o : Realm.store.getOrDefault(clazz, Map.of()).values()) {
                if (conditions.entrySet().stream()
                        .allMatch(c -> Objects.equals(Realm.value(o, c.getKey()), c.getValue()))) {
                    // Detached copies; Realm returns live objects tracking later changes.
                    found.add(clazz.cast(Realm.copy(o)));
                }
            }
        }
        return new RealmResults<>(found);
    }
}
