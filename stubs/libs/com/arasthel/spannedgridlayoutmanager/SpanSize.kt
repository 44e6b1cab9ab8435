// Stands in for com.arasthel.spannedgridlayoutmanager (SpannedGridLayoutManager library), which no registry serves.
package com.arasthel.spannedgridlayoutmanager

class SpanSize(val width: Int, val height: Int)
