// Stand-in for the Realm Java library (io.realm): the marker interface of the stored model classes.
package io.realm;

public interface RealmModel {
}
