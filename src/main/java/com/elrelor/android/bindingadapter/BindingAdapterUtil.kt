/*
 * Defines data binding adapters that let layout attributes set error text, formatted dates, image
 * resources, images loaded by URL with Glide, and visibility. The URL adapters do nothing for a
 * null URL. The two-attribute variant installs an ImageTarget and then draws the loaded bitmap
 * itself from the request listener.
 */
package com.elrelor.android.bindingadapter

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableField

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.elrelor.android.R
import com.elrelor.android.view.utils.ImageTarget
import com.elrelor.android.view.utils.ImageViewWithTarget
import com.google.android.material.textfield.TextInputLayout

import java.text.SimpleDateFormat
import java.util.Date

@BindingAdapter("errorMessage")
fun TextInputLayout.setErrorMessage(errorMessage: ObservableField<String>) {
    // Reads the field's current value once per binding; a null value clears the error.
    error = errorMessage.get()
}

@BindingAdapter("datePattern", "date")
fun TextView.formatDate(pattern: String, date: Date?) {
    // A null date leaves whatever text the view already had.
    date?.let {
        text = SimpleDateFormat(pattern).format(it)
    }
}

@BindingAdapter("android:src")
fun ImageView.setImage(resourceId: Int) {
    setImageResource(resourceId)
}

@BindingAdapter("srcUrl")
fun ImageView.setImage(urlString: String?) {
    urlString?.let {
        urlString + "&width=300"
        // Glide scopes the request to the view's context and clears any earlier request on this
        // view.
        Glide.with(context)
            .load(it)
            .into(this)
    }
}

@BindingAdapter("srcUrl", "roundCorners")
fun ImageViewWithTarget.setImage(urlString: String?, roundedCorners: Boolean) {
    urlString?.let {
        urlString + "&width=300"
        val imageView = this
        this.setTarget(
            ImageTarget(
                context,
                imageView,
                roundedCorners,
                context.resources.getDimensionPixelSize(R.dimen.default_image_corner_radius).toFloat()
            )
        )
        Glide.with(context)
            .asBitmap()
            .load(it)
            .listener(object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: com.bumptech.glide.request.target.Target<Bitmap>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // The corner radius follows roundedCorners and the configured dimension.
                    val d = RoundedBitmapDrawableFactory.create(resources, resource)
                    d.cornerRadius = if (roundedCorners) {
                        context.resources.getDimensionPixelSize(R.dimen.default_image_corner_radius).toFloat()
                    } else {
                        0f
                    }

                    setImageDrawable(d)
                    // Returning true tells Glide the resource is handled, so the target does not
                    // receive it and this drawable is what shows.
                    return true
                }

                override fun onLoadFailed(
                    exception: GlideException?,
                    model: Any,
                    target: com.bumptech.glide.request.target.Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide pass the failure on to the target as usual.
                    return false
                }
            })
            .into(imageView)
    }
}

val View.visible: Boolean
    get() {
        // True for both VISIBLE and INVISIBLE; only GONE counts as hidden.
        return this.visibility != View.GONE
    }

@BindingAdapter("visible")
fun View.setVisible(visible: Boolean) {
    // Hiding uses GONE, so the view also gives up its layout space rather than staying as a blank
    // area.
    visibility = if (visible) View.VISIBLE else View.GONE
}
