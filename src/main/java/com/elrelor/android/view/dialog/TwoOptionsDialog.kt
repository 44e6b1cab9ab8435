/*
 * A dialog fragment with a title, a message and two buttons, set up through plain properties that
 * newInstance fills in. onCreateDialog only inflates the layout into a borderless AlertDialog.
 * Every property is applied later, in onResume, which sizes the window and binds texts, click
 * handlers and button colors. Either button runs its optional listener and then dismisses the
 * dialog.
 */
package com.elrelor.android.view.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.elrelor.android.R
import com.elrelor.android.view.widget.CustomFontTextView

class TwoOptionsDialog : DialogFragment() {

    var dialogTitle: String? = null
    var dialogMessage: String? = null
    var positiveButtonTitle: String? = null
    var negativeButtonTitle: String? = null
    /**
     * Only POSITIVE_BUTTON_TYPE (0) highlights the positive button; any other value, such as the
     * default 1 or an unknown 7, highlights the negative one.
     */
    var activeButtonType: Int = NEGATIVE_BUTTON_TYPE

    var positiveButtonListener: View.OnClickListener? = null
    var negativeButtonListener: View.OnClickListener? = null


    /**
     * Builds the dialog around the inflated layout; no texts or listeners are set here because
     * onResume binds them.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity?.layoutInflater
        val dialogView = inflater?.inflate(R.layout.dialog_two_options, null)
        return AlertDialog.Builder(activity!!).apply {
            setView(dialogView!!)
        }.create().apply {
            // A transparent window background lets the layout's own background show in place of
            // the default dialog frame.
            window?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    /**
     * Runs on every resume, so property values are bound again each time; the width comes from a
     * dimension resource and the height wraps the content.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.let { window ->
            val width = resources.getDimensionPixelSize(R.dimen.default_alert_width)
            val params = window.attributes
            params.width = width
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
            dialog?.findViewById<CustomFontTextView>(R.id.title)?.text = dialogTitle
            dialog?.findViewById<CustomFontTextView>(R.id.message)?.text = dialogMessage
            val buttonNegative = dialog?.findViewById<AppCompatButton>(R.id.negative)
            buttonNegative?.text = negativeButtonTitle
            // The listener is optional; the dialog is dismissed after it runs, or at once when it
            // is null.
            buttonNegative?.setOnClickListener {
                negativeButtonListener?.onClick(it)
                dismiss()
            }
            val buttonPositive = dialog?.findViewById<AppCompatButton>(R.id.positive)
            buttonPositive?.text = positiveButtonTitle
            buttonPositive?.setOnClickListener {
                positiveButtonListener?.onClick(it)
                dismiss()
            }
            // One button gets red text and the other soft gray, so exactly one of them looks
            // active.
            if(activeButtonType == POSITIVE_BUTTON_TYPE) {
                buttonPositive?.setTextColor(ContextCompat.getColor(context!!, R.color.emusic_red))
                buttonNegative?.setTextColor(ContextCompat.getColor(context!!, R.color.soft_light_gray))
            } else {
                buttonPositive?.setTextColor(ContextCompat.getColor(context!!, R.color.soft_light_gray))
                buttonNegative?.setTextColor(ContextCompat.getColor(context!!, R.color.emusic_red))
            }
        }
    }
    companion object {
        const val NEGATIVE_BUTTON_TYPE = 1
        const val POSITIVE_BUTTON_TYPE = 0

        /**
         * Copies each argument onto the new fragment's properties; the caller still has to show
         * the dialog.
         */
        fun newInstance(
            title: String,
            message: String,
            positiveButtonTitle: String,
            negativeButtonTitle: String,
            positiveButtonListener: View.OnClickListener?,
            negativeButtonListener: View.OnClickListener?,
            activeButtonType: Int,
        ): TwoOptionsDialog {
            return TwoOptionsDialog().also { dialog ->
                dialog.dialogTitle = title
                dialog.dialogMessage = message
                dialog.activeButtonType = activeButtonType
                dialog.positiveButtonTitle = positiveButtonTitle
                dialog.negativeButtonTitle = negativeButtonTitle
                dialog.positiveButtonListener = positiveButtonListener
                dialog.negativeButtonListener = negativeButtonListener
            }
        }
    }
}
