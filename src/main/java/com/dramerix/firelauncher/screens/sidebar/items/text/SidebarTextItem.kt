package com.dramerix.firelauncher.screens.sidebar.items.text

import android.content.Context
import android.view.View
import android.widget.TextView

fun interface SidebarTextItemClickListener {
    fun onClick(view: View)
}

class SidebarTextItem(private val context: Context) {
    lateinit var clickListener: SidebarTextItemClickListener
    private var title: CharSequence = ""

    fun setTitle(resId: Int) = setTitle(context.getString(resId))

    fun setTitle(title: CharSequence) = apply { this.title = title }

    fun build(): View = TextView(context).also {
        it.text = title
        it.isFocusable = true
        it.setOnClickListener { view -> clickListener.onClick(view) }
    }
}
