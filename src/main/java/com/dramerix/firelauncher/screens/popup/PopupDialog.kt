package com.dramerix.firelauncher.screens.popup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dramerix.firelauncher.screens.launcher.fragment.grid.SectionalGridFragment
import injection.Injector

open class PopupDialog : DialogFragment() {
    lateinit var sectionalGridFragment: SectionalGridFragment

    fun show(manager: FragmentManager) = show(manager, null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Injector.inject(this, Injector.openScope(SectionalGridFragment::class.java))
        val uuid = requireArguments().getString("uuid")
        val item = sectionalGridFragment.gridView.sections.flatMap { it.items }.first { it.uuid == uuid }
        return TextView(context).also { it.text = sectionalGridFragment.label(item) }
    }

    override fun onStart() {
        super.onStart()
        requireDialog().window!!.setLayout(requireArguments().getInt("width"), requireArguments().getInt("height"))
    }
}

object PopupFactory {
    fun <T : PopupDialog> newInstance(uuid: String, width: Int, height: Int, type: Class<T>) = runCatching {
        type.getDeclaredConstructor().newInstance().apply {
            arguments = Bundle().apply { putString("uuid", uuid); putInt("width", width); putInt("height", height) }
        }
    }.getOrNull()
}
