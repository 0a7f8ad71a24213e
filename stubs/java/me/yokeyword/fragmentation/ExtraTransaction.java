/*
 * Stand-in for the Fragmentation library: the transactions started from a fragment (start, startWithPop,
 * startForResult) into that fragment's container. It never calls back into the fragment's own start
 * methods, which subclasses override to come here.
 */
package me.yokeyword.fragmentation;

public class ExtraTransaction {

    private final SupportFragment from;

    ExtraTransaction(SupportFragment from) {
        this.from = from;
    }

    public void start(ISupportFragment toFragment) {
        Transactions.start(from, toFragment, -1, false);
    }

    public void startWithPop(ISupportFragment toFragment) {
        Transactions.start(from, toFragment, -1, true);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        Transactions.start(from, toFragment, requestCode, false);
    }
}
