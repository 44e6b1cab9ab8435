/*
 * Change-password screen that binds observable fields to its layout and lets the presenter drive
 * them through the View interface. The binding reads the presenter's data object, so typed input
 * lands in ChangePasswordData directly. The presenter calls back into showLoading, enableSubmit,
 * the error methods and finishWithDelay. A handler delays the loading overlay and is cleared in
 * onDestroy.
 */
package com.elrelor.android.view.changepassword

import android.os.Bundle
import android.os.Handler
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableFloat
import com.elrelor.android.R
import com.elrelor.android.base.activity.BaseFormActivity
import com.elrelor.android.base.enum_.FormValidations
import com.elrelor.android.databinding.ActivityChangePasswordBinding

class ChangePasswordActivity : BaseFormActivity<ChangePasswordContract.View, ChangePasswordContract.Presenter>(),
        ChangePasswordContract.View {
    
    /**
     * A Handler built without a looper posts to the thread that creates it, which here is the main
     * thread.
     */
    private val handler: Handler = Handler()
    private val presenter: ChangePasswordContract.Presenter = ChangePasswordPresenter()
    /**
     * The layout is fully opaque at 1f and dims to 0.3f while loading.
     */
    private val viewAlpha: ObservableFloat = ObservableFloat(1f)
    private val enableSave: ObservableBoolean = ObservableBoolean()
    private val showLoading: ObservableBoolean = ObservableBoolean()
    private val confirmPasswordError: ObservableField<String> = ObservableField()

    override fun getPresenter(): ChangePasswordContract.Presenter {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityChangePasswordBinding = DataBindingUtil.setContentView<ActivityChangePasswordBinding>(
                this,
                R.layout.activity_change_password
        )

        binding.apply {
            presenter = this@ChangePasswordActivity.getPresenter()
            viewAlpha = this@ChangePasswordActivity.viewAlpha
            enableSave = this@ChangePasswordActivity.enableSave
            showLoading = this@ChangePasswordActivity.showLoading
            // The binding keeps this data object, so if presenter.data is reassigned later the
            // layout still shows the old one.
            passwordData = this@ChangePasswordActivity.getPresenter().data
            this.confirmPasswordError = this@ChangePasswordActivity.confirmPasswordError
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // A null token removes every pending callback on this handler, so a delayed overlay cannot
        // fire after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    override fun showLoading(show: Boolean) {
        if (show) {
            // The overlay appears only if loading lasts more than 250 ms. A reply that arrives
            // sooner calls showLoading(false), which cancels it and avoids a flicker.
            handler.postDelayed({
                showLoading.set(show)
                viewAlpha.set(0.3f)
            }, 250)
        } else {
            showLoading.set(show)
            viewAlpha.set(1f)
            // This cancels a pending show runnable that has not run yet.
            handler.removeCallbacksAndMessages(null)
        }
    }

    override fun enableSubmit(enable: Boolean) {
        enableSave.set(enable)
    }

    override fun clearErrors() {
        confirmPasswordError.set("")
    }

    override fun showPasswordsDontMatchError() {
        confirmPasswordError.set(getString(FormValidations.PASSWORDS_DONT_MATCH.resourceId))
    }

    override fun finishWithDelay(delay: Long) {
        // Zero or negative delays finish at once, while the presenter's 2500 leaves time for its
        // snackbar.
        if (delay <= 0) {
            finish()
        } else {
            // This posts on a new Handler rather than the field, so onDestroy's
            // removeCallbacksAndMessages does not cancel it.
            Handler().postDelayed({
                finish()
            }, delay)
        }
    }
}
