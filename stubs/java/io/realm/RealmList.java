// Stand-in for the Realm Java library (io.realm): a list field of a model; a plain ArrayList that Gson can build
// through the no-arg constructor.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
