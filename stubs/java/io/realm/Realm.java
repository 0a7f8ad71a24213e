// Stand-in for the Realm Java library (io.realm), whose native core cannot run on the JVM. Each configuration's
// objects live in one in-memory Store per file, shared by all Realm instances and threads, and written as JSON
// (Gson) to the configuration's file after each committed transaction. See Store for the details.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Realm {
    static Context context;
    private static RealmConfiguration defaultConfiguration;

    final Store store;
    private volatile boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(Store store) {
        this.store = store;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        Realm.context = app != null ? app : context;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) throw new IllegalStateException("Call Realm.init(Context) and setDefaultConfiguration first");
        return new Realm(Store.of(defaultConfiguration));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    /** Runs the transaction holding the store's lock, then saves the file; if it throws, the last saved state is reloaded. */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (store) {
            try {
                transaction.execute(this);
            } catch (Throwable t) {
                store.load();
                throw t;
            }
            store.commit();
        }
    }

    /** Stores a copy of the object, replacing the row with the same @PrimaryKey in place; returns the managed row. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return store.put(object);
    }

    /** Detached copies, in an ArrayList. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        synchronized (store) {
            for (E object : objects) copies.add(Store.copy(object));
        }
        return copies;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed");
    }
}
