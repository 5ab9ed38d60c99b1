package com.dramerix.firelauncher.screens.launcher.menu

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import com.dramerix.firelauncher.R
import com.dramerix.firelauncher.room.entity.FolderEntry
import com.dramerix.firelauncher.room.entity.SectionEntry
import com.dramerix.firelauncher.room.store.SectionStore
import com.dramerix.firelauncher.screens.launcher.SettingsActivity
import com.dramerix.firelauncher.screens.launcher.fragment.grid.SectionalGridFragment
import com.dramerix.firelauncher.screens.launcher.fragment.grid.state.StateMachine
import com.dramerix.firelauncher.screens.sidebar.SidebarFragment
import com.dramerix.firelauncher.screens.sidebar.items.text.SidebarTextItem
import com.dramerix.firelauncher.screens.sidebar.items.text.SidebarTextItemClickListener
import injection.Injector
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

/** A page whose entries close the sidebar, then act. */
abstract class ClosingPageFragment : SidebarFragment() {
    lateinit var stateMachine: StateMachine

    override fun onCreate(savedInstanceState: Bundle?) {
        Injector.inject(this, Injector.openScope(SectionalGridFragment::class.java))
        super.onCreate(savedInstanceState)
    }

    fun entry(title: CharSequence, action: () -> Unit) = SidebarTextItem(requireContext()).setTitle(title).also {
        it.clickListener = SidebarTextItemClickListener { stateMachine.closeSidebar().subscribe { action() } }
    }.build()
}

/** Lists the targets (uuid to title) for the app, to move it there. */
abstract class MoveAppFragment : ClosingPageFragment() {
    lateinit var sectionStore: SectionStore

    abstract fun targets(sections: List<SectionEntry>, sectionUuid: String): List<Pair<String, String>>

    abstract fun move(appUuid: String, targetUuid: String): Completable

    fun withArguments(sectionUuid: String, appUuid: String) =
            apply { arguments = Bundle().apply { putString("section", sectionUuid); putString("app", appUuid) } }

    override fun onResume() {
        super.onResume()
        val arguments = requireArguments()
        sectionStore.getSections().observeOn(AndroidSchedulers.mainThread()).subscribe { sections ->
            if (isAdded) showItems(targets(sections, arguments.getString("section")!!).map { (uuid, title) ->
                entry(title) { move(arguments.getString("app")!!, uuid).subscribe() }
            })
        }
    }
}

class MoveToSectionFragment : MoveAppFragment() {
    companion object {
        fun newInstance(sectionUuid: String, appUuid: String) = MoveToSectionFragment().withArguments(sectionUuid, appUuid)
    }

    override val titleResId = R.string.application_menu_move_to_section

    override fun targets(sections: List<SectionEntry>, sectionUuid: String) = sections.filter { it.uuid != sectionUuid }.map { it.uuid to it.title }

    override fun move(appUuid: String, targetUuid: String) = sectionStore.moveToSection(appUuid, targetUuid)
}

class MoveToFolderFragment : MoveAppFragment() {
    companion object {
        fun newInstance(sectionUuid: String, appUuid: String) = MoveToFolderFragment().withArguments(sectionUuid, appUuid)
    }

    override val titleResId = R.string.application_menu_move_to_folder

    override fun targets(sections: List<SectionEntry>, sectionUuid: String) =
            sections.first { it.uuid == sectionUuid }.items.filterIsInstance<FolderEntry>().map { it.uuid to it.title }

    override fun move(appUuid: String, targetUuid: String) = sectionStore.moveToFolder(appUuid, targetUuid)
}

class LauncherMenuFragment : ClosingPageFragment() {
    companion object {
        fun newInstance() = LauncherMenuFragment()
    }

    lateinit var sectionalGridFragment: SectionalGridFragment
    override val titleResId = R.string.launcher_menu

    override fun onResume() {
        super.onResume()
        val systemSettings = Intent(Settings.ACTION_SETTINGS)
        val launcherSettings = Intent(Intent.ACTION_MAIN).setComponent(ComponentName(requireContext(), SettingsActivity::class.java)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        showItems(listOfNotNull(systemSettings.resolveActivity(requireContext().packageManager)?.let { start(R.string.android_settings_menu, systemSettings) },
                start(R.string.launcher_menu_other_settings, launcherSettings)))
    }

    private fun start(titleResId: Int, intent: Intent) = entry(getString(titleResId)) { sectionalGridFragment.startActivity(intent) }
}
