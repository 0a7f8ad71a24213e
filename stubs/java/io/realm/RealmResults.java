// Stand-in for the Realm Java library (io.realm): the rows of a query, a read-only List of managed objects.
// Its contents change only when it is refreshed on the main looper (its async load, or after a commit while it
// has listeners), and the listeners hear of each refresh that changed the rows.
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private volatile List<E> rows = Collections.emptyList();
    /** The rows as JSON when last refreshed; null before the first load. */
    private String loaded;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
        query.store.watch(this, true);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        query.store.watch(this, false);
    }

    void refresh() {
        List<E> now;
        String json;
        synchronized (query.store) {
            now = query.run();
            json = Store.GSON.toJson(now);
        }
        if (json.equals(loaded)) return;
        rows = now;
        loaded = json;
        for (RealmChangeListener<RealmResults<E>> listener : listeners) listener.onChange(this);
    }
}
