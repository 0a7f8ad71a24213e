// Stand-in for the Realm Java library (io.realm): a query over one model class (equalTo on fields, one sort).
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmModel> {
    final Store store;
    private final Class<E> clazz;
    private final List<String[]> equalTo = new ArrayList<>();
    private String sortField;
    private Sort sort;

    RealmQuery(Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        equalTo.add(new String[]{field, value});
        return this;
    }

    public RealmQuery<E> sort(String field, Sort sort) {
        this.sortField = field;
        this.sort = sort;
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(this);
        results.refresh();
        return results;
    }

    /** Empty until its first load, which runs on the main looper and is delivered to the listeners even when empty. */
    public RealmResults<E> findAllAsync() {
        final RealmResults<E> results = new RealmResults<>(this);
        Store.post(new Runnable() {
            @Override
            public void run() {
                results.refresh();
            }
        });
        return results;
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    List<E> run() {
        return store.query(clazz, equalTo, sortField, sort);
    }
}
