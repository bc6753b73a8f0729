// Stand-in for Realm Java's RealmQuery (io.realm:realm-android-library), written for this project.
// It has only the members the project's code calls.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Equality conditions on stored fields, all of which must hold. */
public final class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = field(fieldName);
        if (field.getType() != String.class) {
            throw wrongType(field, "String");
        }
        return add(field, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        Field field = field(fieldName);
        Class<?> type = field.getType();
        if (type != int.class && type != Integer.class && type != long.class && type != Long.class
                && type != short.class && type != Short.class && type != byte.class && type != Byte.class) {
            throw wrongType(field, "Integer");
        }
        return add(field, value);
    }

    public E findFirst() {
        for (E row : realm.rows(clazz)) {
            if (matches(row)) {
                return row;
            }
        }
        return null;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E row : realm.rows(clazz)) {
            if (matches(row)) {
                found.add(row);
            }
        }
        return new RealmResults<>(found);
    }

    private RealmQuery<E> add(Field field, Object value) {
        fields.add(field);
        values.add(value);
        return this;
    }

    private boolean matches(E row) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = Realm.read(fields.get(i), row);
            Object wanted = values.get(i);
            boolean same = actual instanceof Number && wanted instanceof Number
                    ? ((Number) actual).longValue() == ((Number) wanted).longValue()
                    : Objects.equals(actual, wanted);
            if (!same) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike Realm, which follows dotted paths through linked objects, this only finds a field
     * declared directly on the class or its superclasses below RealmObject, so a dotted name is
     * refused.
     */
    private Field field(String fieldName) {
        for (Field field : Realm.persistedFields(clazz)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName
                + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    private IllegalArgumentException wrongType(Field field, String queryType) {
        return new IllegalArgumentException("Invalid query: field '" + field.getName() + "' in class '"
                + clazz.getSimpleName() + "' is of type " + field.getType().getSimpleName()
                + ", not " + queryType + ".");
    }
}
