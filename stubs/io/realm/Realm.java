// Stand-in for Realm Java (io.realm): Realm's AAR loads a native library built for Android
// devices only, so it cannot run on the JVM. A small in-memory replacement with only the
// members this app calls.
package io.realm;

import android.content.Context;
import io.realm.annotations.PrimaryKey;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.*;

/** In-memory store of object copies, by class and primary key. */
public class Realm {
    static final Map<Class<?>, Map<Object, RealmObject>> store = new HashMap<>();

    /** A block run by executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    /** Empties the store. */
    public static void init(Context context) {
        synchronized (store) {
            // Realm.init does not delete stored data.
            store.clear();
        }
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
    }

    /**
     * Block changes are not rolled back on exception, unlike Realm.
     */
    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    /** Stores a copy, replacing any object with the same primary key. */
    public void insertOrUpdate(RealmObject object) {
        // No transaction check; Realm throws outside one.
        RealmObject copy = copy(object);
        synchronized (store) {
            store.computeIfAbsent(copy.getClass(), c -> new LinkedHashMap<>())
                    .put(value(copy, null), copy);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /** Copies all instance fields into a new instance. */
    static RealmObject copy(RealmObject o) {
        try {
            RealmObject copy = o.getClass().getDeclaredConstructor().newInstance();
            for (Field f : fields(o)) {
                f.set(copy, f.get(o));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Value of the named field, or of the @PrimaryKey field if name is null. */
    static Object value(RealmObject o, String name) {
        try {
            for (Field f : fields(o)) {
                if (name == null ? f.isAnnotationPresent(PrimaryKey.class) : f.getName().equals(name)) {
                    return f.get(o);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("No field " + name);
    }

    private static List<Field> fields(RealmObject o) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = o.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }
}
