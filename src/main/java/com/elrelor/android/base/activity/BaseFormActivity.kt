/*
 * Activity base for forms that hides the soft keyboard when the user touches anywhere outside a
 * text field. In each onStart it walks the view tree under the content frame and puts a touch
 * listener on every view that is not an EditText, including the containing groups.
 */
package com.elrelor.android.base.activity

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.elrelor.android.base.presenter.BasePresenter
import com.elrelor.android.base.view.BaseView

abstract class BaseFormActivity<V : BaseView, P : BasePresenter<V>> : BaseActivityImpl<V, P>() {

    override fun onStart() {
        super.onStart()
        setupKeyboard((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0))
    }

    private fun setupKeyboard(view: View?) {
        //Set up touch listener to view and its children to hide the keyboard
        if (view !is EditText && view != null) {
            view.setOnTouchListener { _, _ ->
                hideSoftKeyboard()
                // Returning false leaves the touch unconsumed, so clicks and scrolling still reach
                // the view.
                false
            }
        }

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)

                setupKeyboard(innerView)
            }
        }
    }

    private fun hideSoftKeyboard() {
        try {
            val imm =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // With no focused view the !! throws, and the catch only prints the stack trace.
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
