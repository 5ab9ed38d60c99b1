package com.dramerix.tvsupport.widget.RecyclerView

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.dramerix.firelauncher.room.entity.LauncherItem
import com.dramerix.firelauncher.room.entity.SectionEntry

/** Stand-in for the maker's TV library, which no registry serves: a row of cards for each section. */
class CompositeGridView(context: Context) : LinearLayout(context) {
    lateinit var cardFactory: (LauncherItem) -> View

    var sections: List<SectionEntry> = emptyList()
        set(value) {
            field = value
            removeAllViews()
            for (section in value) addView(LinearLayout(context).also { row -> section.items.forEach { row.addView(cardFactory(it)) } })
        }

    init {
        orientation = VERTICAL
    }

    fun findSection(uuid: String?) = sections.find { it.uuid == uuid }
}
