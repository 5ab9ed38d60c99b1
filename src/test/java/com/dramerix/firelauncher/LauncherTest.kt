package com.dramerix.firelauncher

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper.getMainLooper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.room.Room
import com.dramerix.firelauncher.bus.EventBus
import com.dramerix.firelauncher.room.LauncherDatabase
import com.dramerix.firelauncher.room.entity.AppEntry
import com.dramerix.firelauncher.room.entity.SectionEntry
import com.dramerix.firelauncher.screens.launcher.LauncherActivity
import com.dramerix.firelauncher.screens.launcher.SettingsActivity
import com.dramerix.firelauncher.screens.launcher.fragment.grid.SectionalGridFragment
import com.dramerix.firelauncher.screens.popup.PopupDialog
import com.dramerix.firelauncher.widget.dialog.sidemenu.SideMenuDialog
import com.dramerix.firelauncher.widget.dialog.sidemenu.SideMenuEvents.CloseRequest
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.CountDownLatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dao = Room.databaseBuilder(app, LauncherDatabase::class.java, "launcher.db").allowMainThreadQueries().build().sectionDao()
    private lateinit var launcher: ActivityController<LauncherActivity>
    private val section = SectionEntry()

    private fun handle(packageName: String, action: String, category: String) {
        val component = ComponentName(packageName, "Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(action).also { it.addCategory(category) })
    }

    @Before
    fun installTv() = handle("tv", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER)

    @After
    fun closeLauncher() {
        launcher.destroy()
    }

    private fun start(vararg entries: Any) {
        dao.save(entries.filterIsInstance<AppEntry>(), listOf(), entries.filterIsInstance<SectionEntry>())
        launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        until { text(grid()) != "[]" }
    }

    private fun step() {
        Thread.sleep(10)
        shadowOf(getMainLooper()).runToEndOfTasks()
    }

    private fun until(condition: () -> Boolean) {
        repeat(500) { if (condition()) return else step() }
        throw AssertionError()
    }

    private fun text(view: View?): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString(",", "[", "]") { text(view.getChildAt(it)) }
        else -> ""
    }

    private fun find(root: View, label: String) =
            ArrayList<View>().also { root.findViewsWithText(it, label, View.FIND_VIEWS_WITH_TEXT) }.first { (it as TextView).text == label }

    private fun grid() = (launcher.get().supportFragmentManager.fragments[0] as SectionalGridFragment).gridView

    private fun sidebar() = launcher.get().supportFragmentManager.fragments.filterIsInstance<SideMenuDialog>().firstOrNull()

    private fun page() = sidebar()?.childFragmentManager?.findFragmentById(R.id.sidebar_content)?.view

    private fun shows(title: String, entries: String) =
            sidebar()?.view?.findViewById<TextView>(R.id.title)?.text == title && text(page()).startsWith(entries)

    private fun openMenu(label: String = "tv") {
        find(grid(), label).performLongClick()
        until { shows("Application", "[Move") }
    }

    private fun click(entry: String) {
        until { text(page()).contains(entry) }
        find(page()!!, entry).performClick()
    }

    private fun back() = sidebar()!!.requireDialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))

    private fun press(keyCode: Int) = find(grid(), "Launcher").dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()

    @Test
    fun startAddsTheAppsNotStoredYetToTheFirstSection() {
        start()
        assertEquals("[[Launcher,tv]]", text(grid()))
    }

    @Test
    fun sideMenuStacksPagesThatBackAndCancelClose() {
        start()
        openMenu()
        click("Launcher menu")
        until { shows("Launcher menu", "[Other settings]") }
        back()
        until { shows("Application", "[Move") }
        click("Launcher menu")
        until { shows("Launcher menu", "[Other settings]") }
        EventBus.getInstance().post(CloseRequest())
        until { shows("Application", "[Move") }
        back()
        until { sidebar() == null }
        val gate = CountDownLatch(1)
        RxJavaPlugins.setScheduleHandler { run -> Runnable { if (!getMainLooper().isCurrentThread) gate.await(); run.run() } }
        find(grid(), "tv").performLongClick()
        until { page() != null }
        val menu = page()
        sidebar()!!.requireView().findViewById<View>(R.id.cancel_button)!!.performClick()
        until { sidebar() == null }
        gate.countDown()
        until { text(menu) != "[]" }
        RxJavaPlugins.reset()
    }

    @Test
    fun moveAsksFirstInASortedSectionThenFollowsTheDpadUntilCentre() {
        start(section.also { it.sortMode = SectionEntry.SortMode.TITLE_AZ })
        openMenu("Launcher")
        click("Move")
        assertEquals("Moving sorts this section by position, not by title.", shadowOf(dialog()).message)
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        repeat(20) { step() }
        assertEquals(SectionEntry.SortMode.TITLE_AZ, dao.section(section.uuid).sortMode)
        click("Move")
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { sidebar() == null && dao.section(section.uuid).sortMode == SectionEntry.SortMode.POSITION }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        until { text(grid()) == "[[tv,Launcher]]" }
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        repeat(20) { step() }
        start()
        assertEquals("[[tv,Launcher]]", text(grid()))
        openMenu("Launcher")
        click("Move")
        until { sidebar() == null }
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        until { text(grid()) == "[[Launcher,tv]]" }
    }

    @Test
    fun configureShowsAPopupTheSizeOfTheCard() {
        start()
        openMenu()
        click("Configure")
        val popup = { launcher.get().supportFragmentManager.fragments.filterIsInstance<PopupDialog>().firstOrNull() }
        until { text(popup()?.view) == "tv" }
        val window = popup()!!.requireDialog().window!!.attributes
        val card = find(grid(), "tv")
        assertEquals(listOf(card.width, card.height), listOf(window.width, window.height))
    }

    @Test
    fun actionEntriesCloseTheMenuThenStartTheirScreen() {
        handle("settings", "android.settings.SETTINGS", Intent.CATEGORY_DEFAULT)
        start()
        for ((entries, intent) in listOf(listOf("App details") to "android.settings.APPLICATION_DETAILS_SETTINGS package:tv",
                listOf("Uninstall") to "android.intent.action.DELETE package:tv", listOf("Android settings") to "android.settings.SETTINGS null",
                listOf("Other settings") to "android.intent.action.MAIN .screens.launcher.SettingsActivity",
                listOf("Launcher menu", "Android settings") to "android.settings.SETTINGS null")) {
            openMenu()
            entries.forEach(::click)
            until { sidebar() == null }
            assertEquals(intent, shadowOf(app).nextStartedActivity.let { "${it.action} ${it.data ?: it.component?.shortClassName}" })
        }
        assertEquals("Other settings", Robolectric.buildActivity(SettingsActivity::class.java).setup().get().title)
    }

    @Test
    fun createFolderThenMoveAnAppIntoIt() {
        start()
        openMenu()
        click("Create folder")
        until { sidebar() == null }
        (shadowOf(dialog()).view as TextView).text = "Games"
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { text(grid()) == "[[Launcher,Games,tv]]" }
        openMenu()
        click("Move to folder")
        click("Games")
        until { text(grid()) == "[[Launcher,Games]]" }
    }

    @Test
    fun staleAppsMenuLeavesOutWhatDoesNotApplyAndMovesItToTheEndOfAnotherSection() {
        val games = SectionEntry().also { it.title = "Games" }
        start(section, games, AppEntry().also { it.sectionUuid = games.uuid; it.packageName = "tv"; it.position = 3 },
                AppEntry().also { it.sectionUuid = section.uuid; it.packageName = "gone" })
        openMenu("gone")
        assertEquals("[Move,Configure,Create folder,Move to section,Launcher menu,Other settings]", text(page()))
        click("Move to section")
        until { text(page()) == "[Games]" }
        click("Games")
        until { text(grid()) == "[[Launcher],[tv,gone]]" }
    }
}
