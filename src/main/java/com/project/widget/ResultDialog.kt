/*
 * Shows a one-button result dialog with a title, a content text and a picture. newInstance binds
 * the views at once, so the chained setters work on a fresh instance before show(). onCreate does
 * the same binding for an instance the system rebuilt, then restores the texts, the picture and
 * the outside-touch setting saved by onSaveInstanceState. onCreateView only applies the
 * outside-touch setting and returns the view built earlier, so that setting must be chosen before
 * showing. The button dismisses the dialog, then runs any listener given to setBtnFunc.
 */
package com.project.widget

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.AppCompatButton
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.video.project.flyyan.R

/**
 * 普通提示dialogFragment
 */
class ResultDialog : DialogFragment() {

    private lateinit var rootView : View
    private lateinit var tvContent : TextView
    private lateinit var tvTitle : TextView
    private lateinit var ivResult: ImageView
    private lateinit var btnFunc : AppCompatButton

    private var outSideDismiss = true
    /**
     * Drawable id last passed to setResultRes; 0 means none was set, and onCreate then leaves the
     * picture alone.
     */
    private var resultRes = 0

    companion object {
        fun newInstance(context: Context): ResultDialog {
            val dialog = ResultDialog()
            // Views are inflated and bound here rather than in onCreateView, so the chained
            // setters can run before show(). A dialog the system rebuilds through the empty
            // constructor builds them in onCreate from the state it saved.
            dialog.rootView = LayoutInflater.from(context).inflate(R.layout.layout_result_dialog, null)
            dialog.init(dialog.rootView)
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonDialog)
        if (!::rootView.isInitialized) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_result_dialog, null)
            init(rootView)
            savedInstanceState?.run {
                outSideDismiss = getBoolean("outSideDismiss", true)
                getInt("resultRes").takeIf { it != 0 }?.let { setResultRes(it) }
                // The order title, content, button must match the array written in
                // onSaveInstanceState.
                getCharSequenceArray("text")?.let { tvTitle.text = it[0]; tvContent.text = it[1]; btnFunc.text = it[2] }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Listeners cannot be kept; the texts, the picture and the outside setting are.
        outState.putBoolean("outSideDismiss", outSideDismiss)
        outState.putInt("resultRes", resultRes)
        outState.putCharSequenceArray("text", arrayOf(tvTitle.text, tvContent.text, btnFunc.text))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.setCanceledOnTouchOutside(outSideDismiss)
        if (!outSideDismiss) {
            // Returning true for the back key consumes it, so back cannot close the dialog; any
            // other key is passed on.
            dialog.setOnKeyListener { _, i, _ ->  i == KeyEvent.KEYCODE_BACK}//拦截退出
        }
        // The inflater argument is not used; the view inflated in newInstance or onCreate is
        // returned.
        return rootView
    }

    /**
     * Binds the four views and gives the button the default dismiss-only click; every setter below
     * needs this to have run first.
     */
    fun init(rootView: View) {
        tvTitle = rootView.findViewById(R.id.tv_title)
        tvContent = rootView.findViewById(R.id.tv_task)
        btnFunc = rootView.findViewById(R.id.btn_cancel)
        ivResult = rootView.findViewById(R.id.iv_result)
        btnFunc.setOnClickListener(cancelClick)
    }

    private val cancelClick = object : View.OnClickListener{
        override fun onClick(view: View) {
            dismiss()
        }
    }

    fun setContentText(text : String): ResultDialog {
        tvContent.text = text
        return this
    }

    fun setTitleText(text: String): ResultDialog{
        tvTitle.text = text
        return this
    }

    fun setContentText(text : String, size : Int): ResultDialog {
        tvContent.text = text
        // Size counts in dip, so 16 gives 16dip whatever the screen density.
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        return this
    }

    fun setResultRes(image: Int) : ResultDialog{
        ivResult.setImageResource(image)
        // Kept so onSaveInstanceState can restore the picture.
        resultRes = image
        return this
    }

    fun setFuncText(str : String) : ResultDialog {
        btnFunc.text = str
        return this
    }

    fun setBtnFunc(listener: View.OnClickListener?): ResultDialog{
        // Null puts back the default dismiss-only click; otherwise the wrapper dismisses first and
        // then calls the given listener.
        if (listener == null) {
            btnFunc.setOnClickListener(cancelClick)
        }else {
            btnFunc.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    dismiss()
                    listener.onClick(v)
                }
            })
        }
        return this
    }

    fun setContentListener(listener: View.OnClickListener) {
        tvContent.setOnClickListener(listener)
    }

    fun setCanceledOnTouchOutside(bool: Boolean?): ResultDialog{
        // Only read in onCreateView, so it must be called before show to take effect.
        outSideDismiss = bool!!
        return this
    }

    override fun show(manager: FragmentManager, tag: String) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Allowing state loss lets show run after the host has saved its state without throwing;
        // the dialog may then be lost if that state is restored.
        ft.commitAllowingStateLoss()
    }

}
