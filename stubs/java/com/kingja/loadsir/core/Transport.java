/*
 * Stand-in for the LoadSir library: lets the caller reach into a state page's view.
 */
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

public interface Transport {
    void order(Context context, View view);
}
