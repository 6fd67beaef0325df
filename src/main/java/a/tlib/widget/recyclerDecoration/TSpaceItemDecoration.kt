/*
 * Adds gaps between RecyclerView items only on each item's leading side, so the first row and
 * first column get no offset and nothing trails the last item. getItemOffsets picks a branch by
 * layout manager and maps each item to a line and a slot within that line. Grid and linear layouts
 * share offsetInGrid, with linear treated as a one-span grid. Staggered grids use the span index
 * from the item's layout params instead.
 */
package a.tlib.widget.recyclerDecoration

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 条目间距：横向相邻条目间 horizontalSpace，纵向相邻条目间 verticalSpace(px)，首行首列前不留
 */
class TSpaceItemDecoration : RecyclerView.ItemDecoration() {
    private var horizontalSpace = 0
    private var verticalSpace = 0

    /**
     * Takes pixels directly, unlike setVerticalSpaceDp.
     */
    fun setHorizontalSpace(px: Int): TSpaceItemDecoration {
        horizontalSpace = px
        return this
    }

    fun setVerticalSpaceDp(dp: Int): TSpaceItemDecoration {
        // Rounds dp to px with the system density, e.g. 8 dp at density 2.75 → 22.0 + 0.5 → 22 px.
        verticalSpace = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        return this
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Items with no adapter position, such as those being removed, get no offsets set here.
        if (position == RecyclerView.NO_POSITION) return
        // GridLayoutManager is a subclass of LinearLayoutManager, so it must be matched first;
        // otherwise grids would fall into the one-span branch.
        when (val lm = parent.layoutManager) {
            is GridLayoutManager -> offsetInGrid(outRect, position, lm.spanCount, lm.orientation)
            is StaggeredGridLayoutManager -> {
                val span = (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex
                if (lm.orientation == RecyclerView.VERTICAL) {
                    if (span > 0) outRect.left = horizontalSpace
                    // The first spanCount adapter positions are treated as the first row and get
                    // no top gap.
                    if (position >= lm.spanCount) outRect.top = verticalSpace
                } else {
                    if (span > 0) outRect.top = verticalSpace
                    if (position >= lm.spanCount) outRect.left = horizontalSpace
                }
            }
            is LinearLayoutManager -> offsetInGrid(outRect, position, 1, lm.orientation)
        }
    }

    private fun offsetInGrid(outRect: Rect, position: Int, spanCount: Int, orientation: Int) {
        val inLine = position % spanCount
        val line = position / spanCount
        if (orientation == RecyclerView.VERTICAL) {
            if (inLine > 0) outRect.left = horizontalSpace
            if (line > 0) outRect.top = verticalSpace
        } else {
            if (inLine > 0) outRect.top = verticalSpace
            if (line > 0) outRect.left = horizontalSpace
        }
    }
}
