// Stands in for com.arasthel.spannedgridlayoutmanager (SpannedGridLayoutManager library), which no registry serves:
// lays out items on a grid of square cells, each item covering the cells its SpanSize gives.
package com.arasthel.spannedgridlayoutmanager

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

/**
 * This stub does not check spans. The library throws InvalidMaxSpansException when spans is below
 * 1.
 */
class SpannedGridLayoutManager(val orientation: Orientation, val spans: Int) : RecyclerView.LayoutManager() {

    enum class Orientation {
        VERTICAL, HORIZONTAL
    }

    open class SpanSizeLookup(var lookupFunction: ((Int) -> SpanSize)? = null) {
        open fun getSpanSize(position: Int): SpanSize {
            return lookupFunction?.invoke(position) ?: SpanSize(1, 1)
        }
    }

    var spanSizeLookup: SpanSizeLookup? = null
        set(value) {
            field = value
            requestLayout()
        }

    private val itemRects = ArrayList<Rect>()
    private var scroll = 0
    private var contentSize = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun canScrollVertically() = orientation == Orientation.VERTICAL

    override fun canScrollHorizontally() = orientation == Orientation.HORIZONTAL

    private val cellSize: Int
        get() = if (orientation == Orientation.VERTICAL) {
            (width - paddingLeft - paddingRight) / spans
        } else {
            (height - paddingTop - paddingBottom) / spans
        }

    private val visibleSize: Int
        get() = if (orientation == Orientation.VERTICAL) {
            height - paddingTop - paddingBottom
        } else {
            width - paddingLeft - paddingRight
        }

    private fun computeRects(itemCount: Int) {
        itemRects.clear()
        val occupied = ArrayList<BooleanArray>()
        var firstFreeLane = 0
        for (position in 0 until itemCount) {
            val spanSize = spanSizeLookup?.getSpanSize(position) ?: SpanSize(1, 1)
            // An item span larger than spans is clamped here, and one below 1 is raised to 1. The
            // library throws InvalidSpanSizeException for a span size outside 1 to spans.
            val spanAcross = (if (orientation == Orientation.VERTICAL) spanSize.width else spanSize.height).coerceIn(1, spans)
            val spanAlong = maxOf(1, if (orientation == Orientation.VERTICAL) spanSize.height else spanSize.width)
            var lane = firstFreeLane
            var placed: Rect? = null
            while (placed == null) {
                for (start in 0..(spans - spanAcross)) {
                    if (isFree(occupied, lane, start, spanAlong, spanAcross)) {
                        placed = Rect(start, lane, start + spanAcross, lane + spanAlong)
                        break
                    }
                }
                if (placed == null) lane++
            }
            for (l in placed.top until placed.bottom) {
                while (occupied.size <= l) occupied.add(BooleanArray(spans))
                for (s in placed.left until placed.right) occupied[l][s] = true
            }
            while (firstFreeLane < occupied.size && occupied[firstFreeLane].all { it }) firstFreeLane++
            itemRects.add(placed)
        }
        contentSize = occupied.size * cellSize
    }

    private fun isFree(occupied: List<BooleanArray>, lane: Int, start: Int, spanAlong: Int, spanAcross: Int): Boolean {
        for (l in lane until lane + spanAlong) {
            if (l >= occupied.size) continue
            for (s in start until start + spanAcross) {
                if (occupied[l][s]) return false
            }
        }
        return true
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            itemRects.clear()
            scroll = 0
            contentSize = 0
            return
        }
        computeRects(state.itemCount)
        scroll = scroll.coerceIn(0, maxOf(0, contentSize - visibleSize))
        fill(recycler)
    }

    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        val cell = cellSize
        for (position in itemRects.indices) {
            val rect = itemRects[position]
            val alongStart = rect.top * cell - scroll
            val alongEnd = rect.bottom * cell - scroll
            if (alongEnd <= 0 || alongStart >= visibleSize) continue
            val view = recycler.getViewForPosition(position)
            addView(view)
            val itemWidth: Int
            val itemHeight: Int
            val left: Int
            val top: Int
            if (orientation == Orientation.VERTICAL) {
                itemWidth = rect.width() * cell
                itemHeight = rect.height() * cell
                left = paddingLeft + rect.left * cell
                top = paddingTop + alongStart
            } else {
                itemWidth = rect.height() * cell
                itemHeight = rect.width() * cell
                left = paddingLeft + alongStart
                top = paddingTop + rect.left * cell
            }
            val insets = Rect()
            calculateItemDecorationsForChild(view, insets)
            val widthSpec = android.view.View.MeasureSpec.makeMeasureSpec(
                maxOf(0, itemWidth - insets.left - insets.right), android.view.View.MeasureSpec.EXACTLY)
            val heightSpec = android.view.View.MeasureSpec.makeMeasureSpec(
                maxOf(0, itemHeight - insets.top - insets.bottom), android.view.View.MeasureSpec.EXACTLY)
            view.measure(widthSpec, heightSpec)
            layoutDecorated(view, left + insets.left, top + insets.top,
                left + itemWidth - insets.right, top + itemHeight - insets.bottom)
        }
        for (holder in recycler.scrapList.toList()) {
            recycler.recycleView(holder.itemView)
        }
    }

    private fun scrollBy(delta: Int, recycler: RecyclerView.Recycler): Int {
        if (childCount == 0 || delta == 0) return 0
        val maxScroll = maxOf(0, contentSize - visibleSize)
        val newScroll = (scroll + delta).coerceIn(0, maxScroll)
        val consumed = newScroll - scroll
        scroll = newScroll
        fill(recycler)
        return consumed
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        return if (orientation == Orientation.VERTICAL) scrollBy(dy, recycler) else 0
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        return if (orientation == Orientation.HORIZONTAL) scrollBy(dx, recycler) else 0
    }

    override fun scrollToPosition(position: Int) {
        if (position in itemRects.indices) {
            scroll = itemRects[position].top * cellSize
            requestLayout()
        }
    }
}
