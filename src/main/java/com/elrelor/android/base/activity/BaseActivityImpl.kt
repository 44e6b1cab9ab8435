/*
 * Base activity that ties a presenter's lifetime to its own and gives the view layer snackbar and
 * offline messages. The presenter is attached in onCreate and detached in onDestroy, so
 * getPresenter must already return a presenter when super.onCreate runs. Both kinds of message use
 * the first child of the content frame as their anchor, and nothing is shown when the layout has
 * no such child.
 */
package com.elrelor.android.base.activity

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elrelor.android.R
import com.elrelor.android.base.presenter.BasePresenter
import com.elrelor.android.base.view.BaseView
import com.google.android.material.snackbar.Snackbar
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivityImpl<V : BaseView, P : BasePresenter<V>> : AppCompatActivity(), BaseView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        getPresenter().attachView(this as V)
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().detachView()
    }

    protected abstract fun getPresenter(): P

    override fun getContext(): Context {
        return this
    }

    override fun showSnackbar(resourceStringId: Int, duration: Int) {
        showSnackbar(resources.getString(resourceStringId), duration)
    }

    override fun showSnackbar(message: String, duration: Int) {

        // Without a first child there is no anchor view, so the message is dropped without any
        // notice.
        if ((findViewById<View>(android.R.id.content) as? ViewGroup)
            ?.getChildAt(0) != null
        ) {
            val snackBar = Snackbar.make(
                (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(
                    0
                )!!,
                message,
                duration
            )

            val sbView = snackBar.view
            // Limits the message text to three lines; the lookup is nullable, so a missing text
            // view only skips that limit.
            val textView = sbView.findViewById<View>(R.id.snackbar_text) as TextView?
            textView?.maxLines = 3
            snackBar.show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's up arrow, enabled in onCreate, acts as back, and the item is still
        // passed to super afterwards.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun showOfflineMessage() {

        (findViewById<View>(android.R.id.content) as? ViewGroup)
            ?.getChildAt(0)?.let {
                Snackbar.make(
                    it,
                    R.string.no_connection_snackbar_message,
                    Snackbar.LENGTH_LONG
                ).show()
            }
    }
}
