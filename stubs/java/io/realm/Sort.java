// Stand-in for the Realm Java library (io.realm): the order of RealmQuery.sort.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
