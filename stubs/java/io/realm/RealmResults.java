// Stand-in for Realm Java's RealmResults (io.realm:realm-android-library), written for this
// project. It has only the members the project's code calls (it is a read-only java.util.List).
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * The objects a query found when it ran. Unlike the real class it does not follow later changes,
 * but its elements are the stored objects themselves.
 */
public final class RealmResults<E> extends AbstractList<E> {

    private final List<E> rows;

    RealmResults(List<E> rows) {
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }
}
