/*
 * Stand-in for the LoadSir library: a registered view, wrapped in a container that shows either the view
 * (success) or one of the state pages. Each service makes its own page instances, from the callback
 * classes registered with LoadSir.
 */
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * The library gives each service copies of the instances passed to addCallback. This stub builds
 * each page afresh from its class's no-argument constructor, so state set on a registered instance
 * is not carried over, and a class without such a constructor fails with IllegalStateException.
 */
public class LoadService<T> {

    private final LoadSir loadSir;
    private final View content;
    private final FrameLayout container;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, View> pages = new HashMap<>();

    LoadService(LoadSir loadSir, View target, Callback.OnReloadListener onReloadListener) {
        this.loadSir = loadSir;
        this.content = target;
        this.onReloadListener = onReloadListener;
        container = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(container, index, lp);
        }
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (loadSir.defaultCallback != null) showCallback(loadSir.defaultCallback);
    }

    public void showSuccess() {
        show(content);
    }

    public void showCallback(Class<? extends Callback> callback) {
        show(page(callback));
    }

    public LoadService setCallBack(Class<? extends Callback> callback, Transport transport) {
        transport.order(container.getContext(), page(callback));
        return this;
    }

    private View page(Class<? extends Callback> callback) {
        View page = pages.get(callback);
        if (page == null) {
            if (!loadSir.callbacks.contains(callback))
                throw new IllegalArgumentException(callback.getName() + " is not registered with LoadSir");
            try {
                page = callback.getDeclaredConstructor().newInstance()
                        .obtainRootView(container.getContext(), container, onReloadListener);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + callback.getName(), e);
            }
            page.setVisibility(View.GONE);
            container.addView(page);
            pages.put(callback, page);
        }
        return page;
    }

    private void show(View shown) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
    }
}
