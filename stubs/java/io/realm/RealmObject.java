// Stand-in for Realm Java's RealmObject (io.realm:realm-android-library), written for this project.
// It has only the members the project's code calls.
package io.realm;

/** Base class of the stored models. */
public abstract class RealmObject {

    /** The store holding this object, or null while it is not stored (see Realm). */
    transient Realm.Store realmStore;

    /** Removes this stored object from its store. Needs an open write transaction. */
    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        realmStore.remove(this);
    }
}
