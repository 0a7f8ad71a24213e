// Stand-in for the Realm Java library (io.realm): base class of the models. An object returned by a query is
// "managed": it is the row kept in the store, so deleteFromRealm removes it there (saved at the next commit).
package io.realm;

public abstract class RealmObject implements RealmModel {
    /** The store holding this row; null for a detached object. Transient, so Gson never writes it. */
    transient Store store;

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalStateException("This object is not managed by Realm");
        store.delete(this);
    }
}
