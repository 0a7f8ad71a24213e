/*
 * Stand-in for the LoadSir library: one state page (loading, error, timeout...). A subclass names its
 * layout; a click on the page is offered to onReloadEvent and, unless that consumes it, to the
 * service's reload listener.
 */
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Callback {

    public interface OnReloadListener {
        void onReload(View v);
    }

    private View rootView;

    protected abstract int onCreateView();

    /** Return true to consume a click on the page, so the reload listener is not called. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** The page's view, inflated into parent's context on first use. */
    public View obtainRootView(final Context context, ViewGroup parent, final OnReloadListener listener) {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(onCreateView(), parent, false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!onReloadEvent(context, rootView) && listener != null) listener.onReload(v);
                }
            });
        }
        return rootView;
    }
}
