/*
 * Builds the sidebar menu of actions for one app entry in the launcher grid, rebuilding it on
 * every resume. onResume reads the entry's uuid from the arguments, loads the AppEntry and its
 * SectionEntry from SectionStore on the io scheduler, then fills a list of SidebarTextItem rows
 * and passes it to showItems on the main thread. Each row's click listener drives the injected
 * StateMachine: it either fires an event, closes the sidebar and then acts, or opens another
 * sidebar fragment. Which rows appear depends on the app's install state, whether the section
 * holds a folder, and whether a system settings activity resolves. Injection in onCreate must
 * finish before onResume touches the lateinit fields.
 */
package com.dramerix.firelauncher.screens.launcher.menu

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.dramerix.firelauncher.R
import com.dramerix.firelauncher.helpers.AppActionHelper
import com.dramerix.firelauncher.helpers.Logger
import com.dramerix.firelauncher.helpers.view.CardViewFinder
import com.dramerix.firelauncher.room.entity.AppEntry
import com.dramerix.firelauncher.room.entity.FolderEntry
import com.dramerix.firelauncher.room.entity.SectionEntry
import com.dramerix.firelauncher.room.store.SectionStore
import com.dramerix.firelauncher.screens.launcher.dialog.DialogCreateFolder
import com.dramerix.firelauncher.screens.launcher.fragment.grid.SectionalGridFragment
import com.dramerix.firelauncher.screens.launcher.fragment.grid.state.StateMachine
import com.dramerix.firelauncher.screens.launcher.fragment.grid.state.StateMachineEvents
import com.dramerix.firelauncher.screens.popup.PopupDialog
import com.dramerix.firelauncher.screens.popup.PopupFactory
import com.dramerix.firelauncher.screens.sidebar.SidebarFragment
import com.dramerix.firelauncher.screens.sidebar.items.text.SidebarTextItem
import com.dramerix.firelauncher.screens.sidebar.items.text.SidebarTextItemClickListener
import com.dramerix.firelauncher.widget.dialog.DialogConfirmation
import injection.Injector
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class SectionMenuFragment : SidebarFragment() {
    companion object {
        /**
         * Argument key for the uuid of the item this menu is for. If the value is missing, the
         * menu is shown with no rows.
         */
        val argUuidKey = "arg_uuid"
    }

    /**
     * These lateinit fields are set by Injector in onCreate. Reading one before injection throws
     * UninitializedPropertyAccessException.
     */
    lateinit var stateMachine: StateMachine
    lateinit var eventBus: EventBus
    lateinit var sectionStore: SectionStore
    lateinit var sectionalGridFragment: SectionalGridFragment
    override val titleResId = R.string.application_menu_title
    /**
     * Used only to check that an activity can handle the system settings intent before offering
     * that row.
     */
    lateinit var packageManager: PackageManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, using the scope opened for SectionalGridFragment.
        // The grid fragment, state machine and store therefore come from that scope when the base
        // class starts.
        Injector.inject(this, Injector.openScope(SectionalGridFragment::class.java))
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        Logger.d("LC onResume")
        super.onResume()
        // The application context is captured on the main thread before the background work. The
        // activity!! check throws if the fragment is detached.
        val context = activity!!.applicationContext
        // Rows are added on the io thread and read in doOnComplete after observeOn switches to the
        // main thread. Because the list is rebuilt on each resume, it reflects the entry's current
        // state every time.
        val items = mutableListOf<Any>()
        // Each early return ends the action normally rather than with an error. doOnComplete
        // therefore still runs and shows whatever rows were added, which is none at these points.
        // The blockingGet calls are acceptable because this block runs on Schedulers.io().
        Completable.fromAction {
            // arguments!! throws if the fragment was created without a Bundle. A missing uuid
            // returns quietly instead.
            val uuid = arguments!!.getString(argUuidKey) ?: return@fromAction

            // load the AppEntry
            val appEntry = sectionStore.getItem(uuid).subscribeOn(Schedulers.io()).blockingGet() as? AppEntry
                    ?: return@fromAction

            // load the SectionEntry
            val sectionEntry = sectionStore.getSection(appEntry.sectionUuid!!).subscribeOn(Schedulers.io()).blockingGet()
                    ?: return@fromAction

            // --------------------MENU-ITEMS--------------------

            val uninstalled = AppActionHelper.mustBeUninstalled(context, appEntry.packageName)
            // Move an application item
            items += SidebarTextItem(context)
                    .setTitle(R.string.application_menu_move)
                    .also {
                        it.clickListener = object : SidebarTextItemClickListener {
                            override fun onClick(view: View) {
                                // Moving only works with POSITION sorting. Any other mode first
                                // needs the user to agree to switch the section to manual sorting.
                                if (sectionEntry.sortMode != SectionEntry.SortMode.POSITION) {
                                    // moving requires manual sorting, ask before switching the section to it
                                    val dialog = DialogConfirmation(activity)
                                    dialog.setTitle(R.string.dialog_confirmation_title)
                                    // The {{mode}} placeholder is replaced with the name of the
                                    // current sort mode. For example, LAUNCH_COUNT inserts the
                                    // launch-count label, and any mode other than the two listed
                                    // uses the position label.
                                    val message = resources.getString(R.string.dialog_switch_to_manual_sorting_message)
                                            .replace("{{mode}}", resources.getString(
                                                    when (sectionEntry.sortMode) {
                                                        SectionEntry.SortMode.LAUNCH_COUNT -> R.string.section_menu_sorting_launch_count
                                                        SectionEntry.SortMode.TITLE_AZ -> R.string.section_menu_sorting_title_az
                                                        else -> R.string.section_menu_sorting_position
                                                    }
                                            ))
                                    dialog.setMessage(message)
                                    dialog.setOnConfirmListener(object : DialogConfirmation.OnConfirmListener {
                                        override fun onConfirm(view: View) {
                                            // Both calls are subscribed back to back. The move
                                            // event is not chained to the completion of the
                                            // sorting update.
                                            sectionStore.setManualSorting(sectionEntry.uuid).subscribe()
                                            stateMachine.fire(StateMachineEvents.moveItem()).subscribe()
                                        }
                                    })
                                    dialog.show()
                                } else {
                                    // The section already sorts by position, so the move event
                                    // fires with no dialog.
                                    stateMachine.fire(StateMachineEvents.moveItem()).subscribe()
                                }
                            }
                        }
                    }
                    .build()
            // configure launcher item
            items += SidebarTextItem(context)
                    .setTitle(R.string.application_menu_configure)
                    .also {
                        it.clickListener = object : SidebarTextItemClickListener {
                            override fun onClick(view: View) {
                                // The sidebar closes first. Only after it completes does the code
                                // look up this entry's card in the grid. If no card view is found,
                                // nothing is shown.
                                stateMachine.closeSidebar().subscribe {
                                    val targetView = CardViewFinder.findCardView(sectionalGridFragment.gridView, appEntry)
                                    if (targetView != null) {
                                        // The popup is sized to the found card's width and height
                                        // and shown on the grid fragment's activity. A null result
                                        // from newInstance skips show.
                                        PopupFactory.newInstance(appEntry.uuid, targetView.width, targetView.height, PopupDialog::class.java)?.show(sectionalGridFragment.activity!!.supportFragmentManager)
                                    }
                                }
                            }
                        }
                    }
                    .build()

            // When AppActionHelper.mustBeUninstalled returns true for the package, the app-detail
            // and uninstall rows are left out.
            if (!uninstalled) {
                // show app detail
                items += SidebarTextItem(context)
                        .setTitle(R.string.launcher_menu_app_detail)
                        .also {
                            it.clickListener = object : SidebarTextItemClickListener {
                                override fun onClick(view: View) {
                                    stateMachine.closeSidebar().subscribe {
                                        // Runs only after the sidebar has closed. It uses the grid
                                        // fragment's context, which throws if that fragment is
                                        // detached.
                                        AppActionHelper.showAppDetails(sectionalGridFragment.context!!, appEntry.packageName)
                                    }
                                }
                            }
                        }
                        .build()
                items += SidebarTextItem(context)
                        .setTitle(R.string.application_menu_uninstall)
                        .also {
                            it.clickListener = object : SidebarTextItemClickListener {
                                override fun onClick(view: View) {
                                    stateMachine.closeSidebar().subscribe {
                                        // As with app details, the uninstall action for the
                                        // package starts only after the sidebar has closed.
                                        AppActionHelper.uninstall(sectionalGridFragment.context!!, appEntry.packageName)
                                    }
                                }
                            }
                        }
                        .build()
            }

            // create a new folder
            items += SidebarTextItem(context)
                    .setTitle(R.string.application_menu_create_folder)
                    .also {
                        it.clickListener = object : SidebarTextItemClickListener {
                            override fun onClick(view: View) {
                                stateMachine.closeSidebar().subscribe {
                                    // Show dialog for adding a new folder name
                                    val dialog = DialogCreateFolder(sectionalGridFragment.context!!)
                                    // The dialog receives the app's section uuid and grid
                                    // position, which tell it where the new folder belongs.
                                    dialog.sectionUuid = appEntry.sectionUuid
                                    dialog.position = appEntry.position
                                    dialog.show()
                                }
                            }
                        }
                    }
                    .build()
            // move to folder can only be added if a folder exists in the current section
            if (sectionalGridFragment.gridView.findSection(appEntry.sectionUuid)?.items?.find { launcherItem -> launcherItem is FolderEntry } != null) {
                // move an app to an existing folder
                items += SidebarTextItem(context)
                        .setTitle(R.string.application_menu_move_to_folder)
                        .also {
                            // This row is added only when the grid holds the app's section and
                            // that section has at least one FolderEntry. A section missing from
                            // the grid also suppresses it.
                            it.clickListener = object : SidebarTextItemClickListener {
                                override fun onClick(view: View) {
                                    // Unlike the close-then-act rows, this one replaces the
                                    // sidebar content with the folder picker. sectionUuid!! throws
                                    // if the entry has no section.
                                    stateMachine.openSidebar(MoveToFolderFragment.newInstance(appEntry.sectionUuid!!, appEntry.uuid)).subscribe()
                                }
                            }
                        }
                        .build()
            }
            // move an app to some other section
            items += SidebarTextItem(context)
                    .setTitle(R.string.application_menu_move_to_section)
                    .also {
                        it.clickListener = object : SidebarTextItemClickListener {
                            override fun onClick(view: View) {
                                // Replaces the sidebar content with the section picker, passing
                                // the app's current section and uuid.
                                stateMachine.openSidebar(MoveToSectionFragment.newInstance(appEntry.sectionUuid!!, appEntry.uuid)).subscribe()
                            }
                        }
                    }
                    .build()
            // open the launcher menu
            items += SidebarTextItem(context)
                    .setTitle(R.string.launcher_menu)
                    .also {
                        it.clickListener = object : SidebarTextItemClickListener {
                            override fun onClick(view: View) {
                                // Swaps this menu for the general launcher menu inside the same
                                // sidebar.
                                stateMachine.openSidebar(LauncherMenuFragment.newInstance()).subscribe()
                            }
                        }
                    }
                    .build()
            // open the system settings, only if the device can handle it
            val systemSettingsIntent = Intent()
            systemSettingsIntent.action = Settings.ACTION_SETTINGS
            // A null resolveActivity result means no installed activity handles ACTION_SETTINGS,
            // so the row is omitted rather than failing on click.
            if (systemSettingsIntent.resolveActivity(packageManager) != null) {
                items += SidebarTextItem(context)
                        .setTitle(R.string.android_settings_menu)
                        .also {
                            it.clickListener = object : SidebarTextItemClickListener {
                                override fun onClick(view: View) {
                                    stateMachine.closeSidebar().subscribe {
                                        // The intent was resolved when the menu was built. It is
                                        // started from the grid fragment after the sidebar closes.
                                        sectionalGridFragment.startActivity(systemSettingsIntent)
                                    }
                                }
                            }
                        }
                        .build()
            }
            // open the launcher's own settings
            val launcherSettingsIntent = Intent()
            launcherSettingsIntent.action = Intent.ACTION_MAIN
            // An explicit component targets the launcher's own SettingsActivity by package and
            // class name.
            launcherSettingsIntent.component = ComponentName("com.dramerix.firelauncher",
                    "com.dramerix.firelauncher.screens.launcher.SettingsActivity")
            // NEW_TASK together with CLEAR_TASK starts the settings screen in a fresh task,
            // clearing any existing activities of that task. SINGLE_TOP avoids stacking a second
            // copy on top of itself.
            launcherSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            items += SidebarTextItem(context)
                    .setTitle(R.string.launcher_menu_other_settings)
                    .also {
                        it.clickListener = object : SidebarTextItemClickListener {
                            override fun onClick(view: View) {
                                stateMachine.closeSidebar().subscribe {
                                    sectionalGridFragment.startActivity(launcherSettingsIntent)
                                }
                            }
                        }
                    }
                    .build()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete {
            // Runs on the main thread once the background action has finished, with however many
            // rows were built.
            showItems(items)
        }.subscribe()
    }

    override fun onPause() {
        // Only logs the lifecycle change. Nothing built in onResume is released here.
        Logger.d("LC onPause")
        super.onPause()
    }
}
