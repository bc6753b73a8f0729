// Stand-in for Realm Java's RealmConfiguration (io.realm:realm-android-library), written for this
// project. It has only the builder methods the project's code calls.
package io.realm;

import io.realm.annotations.RealmModule;

/** Names an in-memory store (see Realm) and its schema version. */
public final class RealmConfiguration {

    private final String name;
    private final long schemaVersion;
    private final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        schemaVersion = builder.schemaVersion;
        deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
    }

    String getName() {
        return name;
    }

    long getSchemaVersion() {
        return schemaVersion;
    }

    boolean isDeleteRealmIfMigrationNeeded() {
        return deleteRealmIfMigrationNeeded;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private boolean deleteRealmIfMigrationNeeded;

        public Builder() {
            if (!Realm.initialized) {
                throw new IllegalStateException(
                        "Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            // Unlike Realm, where the name is a file in the app's files directory, this name only
            // keys an in-memory store that is shared by name for the rest of the JVM run.
            name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException(
                        "Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        /** Only checks that every module is a class annotated with @RealmModule. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            // The store still accepts any RealmObject subclass, whereas Realm limits the schema to
            // the modules' classes.
            checkModule(baseModule);
            if (additionalModules != null) {
                for (Object module : additionalModules) {
                    checkModule(module);
                }
            }
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }

        private static void checkModule(Object module) {
            if (module == null) {
                throw new IllegalArgumentException("A non-null module must be provided");
            }
            if (!module.getClass().isAnnotationPresent(RealmModule.class)) {
                throw new IllegalArgumentException(module.getClass().getName()
                        + " is not a RealmModule. Add @RealmModule to the class definition.");
            }
        }
    }
}
