/*
 * Fragment base that attaches its presenter in onCreate and detaches it in onDestroy. Snackbar and
 * offline messages are forwarded to the host activity, which shows them only if it also implements
 * BaseView; otherwise the call does nothing.
 */
package com.elrelor.android.base.activity

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.elrelor.android.base.presenter.BasePresenter
import com.elrelor.android.base.view.BaseView

abstract class BaseFragmentImpl<V : BaseView, P : BasePresenter<V>> : Fragment(), BaseView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getPresenter().attachView(this as V)
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().detachView()
    }

    /**
     * Nullable because the fragment has no context until it is attached to an activity.
     */
    override fun getContext(): Context? {
        return super.getContext()
    }

    protected abstract fun getPresenter(): P

    override fun showOfflineMessage() {
        (activity as? BaseView)?.showOfflineMessage()
    }

    override fun showSnackbar(message: String, duration: Int) {
        (activity as? BaseView)?.showSnackbar(message, duration)
    }

    override fun showSnackbar(resourceStringId: Int, duration: Int) {
        (activity as? BaseView)?.showSnackbar(resourceStringId, duration)
    }
}
