// Stand-in for Realm Java (io.realm:realm-android-library), written for this project because the
// real library needs native code. It keeps objects in memory and has only the members the
// project's code calls.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmModule;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One handle on an in-memory store. Every instance opened with a configuration of the same name
 * shares that store, and the store outlives close() for the rest of the JVM run.
 *
 * The store keeps its own copies of the objects written to it (fields marked @Ignore, static or
 * transient are not copied), and queries return those stored copies, so setters called on a
 * query result change the stored data. Writes through the Realm API need an open write
 * transaction on some instance of the same store. A transaction is not rolled back: ending it
 * without commit keeps what was already written.
 */
public final class Realm {

    private static final Map<String, Store> STORES = new HashMap<>();
    static volatile boolean initialized;

    private final RealmConfiguration configuration;
    private final Store store;
    private boolean inTransaction;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    @RealmModule(allClasses = true)
    private static final class DefaultModule {
    }

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        initialized = true;
    }

    public static Object getDefaultModule() {
        return new DefaultModule();
    }

    /**
     * A second configuration with the same name but another schema version empties the store when
     * it allows deleteRealmIfMigrationNeeded, and is refused otherwise.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (STORES) {
            Store store = STORES.get(configuration.getName());
            if (store != null && store.schemaVersion != configuration.getSchemaVersion()) {
                if (!configuration.isDeleteRealmIfMigrationNeeded()) {
                    throw new IllegalStateException("Migration is required for " + configuration.getName()
                            + ": schema version " + store.schemaVersion + " -> "
                            + configuration.getSchemaVersion());
                }
                store = null;
            }
            if (store == null) {
                store = new Store(configuration.getSchemaVersion());
                STORES.put(configuration.getName(), store);
            }
            return new Realm(configuration, store);
        }
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
        store.changeWriters(1);
    }

    public void commitTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changes cannot be committed outside a write transaction.");
        }
        endTransaction();
    }

    /** Ends an open write transaction, then makes this instance unusable. */
    public void close() {
        if (closed) {
            return;
        }
        endTransaction();
        closed = true;
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        return store.put(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        return store.put(object, true);
    }

    public void insertOrUpdate(RealmObject object) {
        checkOpen();
        store.put(object, true);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkOpen();
        store.removeAll(clazz);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Runs the transaction at once on a new instance of the same configuration, then hands the
     * outcome to onSuccess or onError through the calling thread's Looper, or directly when the
     * thread has none. A failure without onError is rethrown the same way.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Throwable failure = null;
        Realm realm = getInstance(configuration);
        try {
            realm.beginTransaction();
            transaction.execute(realm);
            realm.commitTransaction();
        } catch (Throwable t) {
            failure = t;
        } finally {
            realm.close();
        }

        final Throwable error = failure;
        Runnable callback;
        if (error == null) {
            callback = onSuccess == null ? null : onSuccess::onSuccess;
        } else if (onError != null) {
            callback = () -> onError.onError(error);
        } else {
            callback = () -> {
                throw new RuntimeException("Async transaction failed", error);
            };
        }
        if (callback == null) {
            return;
        }
        Looper looper = Looper.myLooper();
        if (looper != null) {
            new Handler(looper).post(callback);
        } else {
            callback.run();
        }
    }

    /** Snapshot of the stored objects of one class, in the order they were added. */
    <E extends RealmObject> List<E> rows(Class<E> clazz) {
        checkOpen();
        return store.rows(clazz);
    }

    private void endTransaction() {
        if (inTransaction) {
            inTransaction = false;
            store.changeWriters(-1);
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    /** Fields the store keeps: non-static, non-transient and not @Ignore, up to RealmObject. */
    static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isSynthetic() || field.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot read " + field, e);
        }
    }

    /** The in-memory data behind every Realm opened with one configuration name. */
    static final class Store {
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        final long schemaVersion;
        private int writers;

        Store(long schemaVersion) {
            this.schemaVersion = schemaVersion;
        }

        synchronized void changeWriters(int delta) {
            writers += delta;
        }

        private void checkWriting() {
            if (writers <= 0) {
                throw new IllegalStateException(
                        "Cannot modify managed objects outside of a write transaction.");
            }
        }

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmObject> List<E> rows(Class<E> clazz) {
            return new ArrayList<>((List<E>) (List<?>) table(clazz));
        }

        /**
         * Adds a copy of object. With a @PrimaryKey field, an existing object with the same key is
         * overwritten in place when update is true and refused otherwise.
         */
        @SuppressWarnings("unchecked")
        synchronized <E extends RealmObject> E put(E object, boolean update) {
            if (object == null) {
                throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
            }
            checkWriting();
            if (object.realmStore == this) {
                return object;
            }
            Class<? extends RealmObject> type = object.getClass();
            List<Field> fields = persistedFields(type);
            Field key = null;
            for (Field field : fields) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    key = field;
                    break;
                }
            }
            if (key == null && update) {
                throw new IllegalArgumentException(
                        "A RealmObject with no @PrimaryKey cannot be updated: " + type.getName());
            }
            List<RealmObject> table = table(type);
            if (key != null) {
                Object keyValue = read(key, object);
                for (RealmObject row : table) {
                    if (Objects.equals(read(key, row), keyValue)) {
                        if (!update) {
                            throw new IllegalArgumentException("Primary key value already exists: "
                                    + keyValue + " in " + type.getName());
                        }
                        copyFields(fields, object, row);
                        return (E) row;
                    }
                }
            }
            E copy;
            try {
                Constructor<? extends RealmObject> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                copy = (E) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(
                        type.getName() + " needs a no-argument constructor to be stored", e);
            }
            copyFields(fields, object, copy);
            copy.realmStore = this;
            table.add(copy);
            return copy;
        }

        synchronized void remove(RealmObject object) {
            checkWriting();
            table(object.getClass()).remove(object);
            object.realmStore = null;
        }

        synchronized void removeAll(Class<?> clazz) {
            checkWriting();
            List<RealmObject> table = table(clazz);
            for (RealmObject row : table) {
                row.realmStore = null;
            }
            table.clear();
        }

        private List<RealmObject> table(Class<?> clazz) {
            return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
        }

        private static void copyFields(List<Field> fields, Object from, Object to) {
            try {
                for (Field field : fields) {
                    field.set(to, field.get(from));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot copy " + from.getClass().getName(), e);
            }
        }
    }
}
