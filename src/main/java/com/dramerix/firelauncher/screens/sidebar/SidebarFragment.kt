package com.dramerix.firelauncher.screens.sidebar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.dramerix.firelauncher.widget.dialog.sidemenu.SideMenuDialog

abstract class SidebarFragment : Fragment() {
    abstract val titleResId: Int
    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        return list
    }

    override fun onResume() {
        super.onResume()
        (parentFragment as SideMenuDialog).setTitle(titleResId)
    }

    fun showItems(items: List<Any>) {
        list.removeAllViews()
        items.forEach { list.addView(it as View) }
    }
}
