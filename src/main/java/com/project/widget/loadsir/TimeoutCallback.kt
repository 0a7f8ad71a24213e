/*
 * Supplies the timeout layout as a LoadSir state view; onReloadEvent returns false, so the reload
 * event is not marked as handled.
 */
package com.project.widget.loadsir

import android.content.Context
import android.view.View

import com.kingja.loadsir.callback.Callback
import com.video.project.flyyan.R

class TimeoutCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_timeout

    override fun onReloadEvent(context: Context, view: View): Boolean {
        return false
    }
}
