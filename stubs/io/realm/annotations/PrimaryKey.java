// Stand-in for Realm Java (io.realm.annotations.PrimaryKey): marks the key of the in-memory Realm.
package io.realm.annotations;

import java.lang.annotation.*;

/** Marks the primary-key field of a RealmObject. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
