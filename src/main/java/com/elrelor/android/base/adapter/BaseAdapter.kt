/*
 * RecyclerView adapter over a mutable list of row view models, where each row's layout resource id
 * also serves as its view type. A holder is inflated from that layout with data binding, and each
 * edit changes the list before sending the matching notify call.
 */
package com.elrelor.android.base.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.elrelor.android.base.adapter.viewholder.BaseViewHolder
import com.elrelor.android.base.view.BaseView
import com.elrelor.android.base.viewmodel.RowViewModel

open class BaseAdapter<V : BaseView>(var items: ArrayList<RowViewModel<V>> = ArrayList()) :
    RecyclerView.Adapter<BaseViewHolder<V>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<V> {
        val layoutInflater = LayoutInflater.from(parent.context)
        // viewType here is the layout id returned by getItemViewType.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(layoutInflater, viewType, parent, false)
        return BaseViewHolder(binding)
    }

    override fun getItemViewType(position: Int): Int = items[position].resourceId

    override fun onBindViewHolder(holder: BaseViewHolder<V>, position: Int) {
        val viewModel = items[position] as RowViewModel<V>
        holder.bind(viewModel)
    }

    override fun getItemCount(): Int = items.size

    fun removeInterval(startIndex: Int, finalIndex: Int) {
        var count = 0
        // Removing from the highest index down keeps the lower indices valid; for start 2 and
        // final 4 it removes 4, 3 and 2, then reports 3 items from position 2.
        for (i in finalIndex downTo startIndex) {
            items.removeAt(i)
            count++
        }
        notifyItemRangeRemoved(startIndex, count)
    }

    fun removeItem(index: Int) {
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    /**
     * Looks up the row's current position in the list.
     */
    fun removeItem(viewModel: RowViewModel<V>) {
        // Matches by identity, so an equal but distinct row is not found and nothing is removed.
        val index = items.indexOfFirst { it === viewModel }
        if (index < 0) return
        items.removeAt(index)
        notifyItemRemoved(index)
    }


    fun removeLast() {
        // Expects a non-empty list: with no items the index is -1 and removeAt throws.
        val index = items.size - 1
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    fun removeAll() {
        items.clear()
        notifyDataSetChanged()
    }

    fun addItem(index: Int, viewModel: RowViewModel<V>) {
        items.add(index, viewModel)
        notifyItemInserted(index)
    }

    fun addItems(viewModels: ArrayList<RowViewModel<V>>) {
        val index = items.size
        items.addAll(viewModels)
        notifyItemRangeInserted(index, viewModels.size)

    }
}
