package com.dramerix.firelauncher.screens.launcher.dialog

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import com.dramerix.firelauncher.R
import com.dramerix.firelauncher.room.store.SectionStore
import com.dramerix.firelauncher.screens.launcher.fragment.grid.SectionalGridFragment
import injection.Injector

class DialogCreateFolder(context: Context) : AlertDialog(context) {
    lateinit var sectionStore: SectionStore
    var sectionUuid: String? = null
    var position = 0

    init {
        Injector.inject(this, Injector.openScope(SectionalGridFragment::class.java))
        val name = EditText(context)
        setTitle(R.string.application_menu_create_folder)
        setView(name)
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ ->
            sectionStore.createFolder(sectionUuid!!, position, name.text.toString()).subscribe()
        }
    }
}
