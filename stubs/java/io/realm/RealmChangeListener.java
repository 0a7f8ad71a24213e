// Stand-in for the Realm Java library (io.realm): told on the main looper when watched RealmResults change.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
