/*
 * Supplies the error layout as a LoadSir callback state view.
 */
package com.project.widget.loadsir

import com.kingja.loadsir.callback.Callback
import com.video.project.flyyan.R

class ErrorCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_error
}
