// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy (io.realm:realm-android-library),
// written for this project. It has only the member the project's code calls. The stand-in Realm
// makes no proxy classes, so no stored object implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
