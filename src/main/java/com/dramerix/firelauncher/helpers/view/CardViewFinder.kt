package com.dramerix.firelauncher.helpers.view

import android.view.View
import com.dramerix.firelauncher.room.entity.LauncherItem
import com.dramerix.tvsupport.widget.RecyclerView.CompositeGridView

object CardViewFinder {
    fun findCardView(grid: CompositeGridView, entry: LauncherItem): View? = grid.findViewWithTag(entry.uuid)
}
