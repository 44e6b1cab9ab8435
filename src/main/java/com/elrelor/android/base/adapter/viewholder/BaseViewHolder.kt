/*
 * Holder that binds one row view model into its data-binding layout.
 */
package com.elrelor.android.base.adapter.viewholder

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.elrelor.android.base.view.BaseView
import com.elrelor.android.base.viewmodel.RowViewModel

class BaseViewHolder<V : BaseView>(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Vinculamos al RowViewModel.
     */
    fun bind(viewModel: RowViewModel<V>) {
        // The position is copied at bind time and is updated only when the row is bound again.
        viewModel.adapterPosition = adapterPosition
        binding.setVariable(17, viewModel)
        binding.executePendingBindings()
    }
}
