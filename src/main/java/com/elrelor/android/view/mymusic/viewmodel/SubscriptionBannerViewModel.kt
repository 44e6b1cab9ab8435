/*
 * Backs the subscription banner. bannerText formats a string resource from the presenter's context
 * with the stored currency and bonus each time it is read, and is null when that context is null;
 * visibility is bindable, and clicks go to the presenter.
 */
package com.elrelor.android.view.mymusic.viewmodel

import androidx.databinding.Bindable
import com.elrelor.android.R
import com.elrelor.android.base.viewmodel.BaseViewModelImp
import com.elrelor.android.view.mymusic.MyMusicContract
import java.util.Currency

class SubscriptionBannerViewModel(override val presenter: MyMusicContract.Presenter) :
    BaseViewModelImp<MyMusicContract.View>() {

    var bonus: String? = null

    fun onClick() {
        presenter.onSubscriptionBannerClick()
    }

    var currency: String? = null
        set(value) {
            // Stores the currency symbol rather than the code passed in, and null stays null; an
            // unknown code makes Currency.getInstance throw.
            field = value?.let(Currency::getInstance)?.symbol
        }

    @get:Bindable
    var bannerIsVisible: Boolean = false
        set(value) {
            field = value
            // Notify data binding that bannerIsVisible changed
            notifyPropertyChanged(1)
        }

    val bannerText: String?
        get() = presenter
            .context
            ?.getString(R.string.pick_a_plan_today)
            ?.let { String.format(it, currency, bonus) }
}
