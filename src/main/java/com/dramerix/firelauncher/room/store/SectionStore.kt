package com.dramerix.firelauncher.room.store

import android.content.Context
import android.content.Intent
import androidx.room.Room
import com.dramerix.firelauncher.R
import com.dramerix.firelauncher.room.LauncherDatabase
import com.dramerix.firelauncher.room.entity.AppEntry
import com.dramerix.firelauncher.room.entity.FolderEntry
import com.dramerix.firelauncher.room.entity.LauncherItem
import com.dramerix.firelauncher.room.entity.SectionEntry
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/** Writes run on the io thread; [changes] tells of each. */
class SectionStore(private val context: Context) {
    private val dao = Room.databaseBuilder(context, LauncherDatabase::class.java, "launcher.db").build().sectionDao()
    val changes: PublishSubject<Unit> = PublishSubject.create()

    fun getItem(uuid: String) = Maybe.fromCallable<LauncherItem> { dao.app(uuid) ?: dao.folder(uuid) }

    fun getSection(uuid: String) = Maybe.fromCallable<SectionEntry> { dao.section(uuid) }

    fun getSections() = Single.fromCallable { dao.sections().onEach { it.items = items(it.uuid) } }.subscribeOn(Schedulers.io())

    fun setManualSorting(uuid: String) = write { save(dao.section(uuid).also { it.sortMode = SectionEntry.SortMode.POSITION }) }

    fun addLaunchableApps() = write {
        val stored = dao.packageNames()
        val section = dao.sections().firstOrNull()
                ?: SectionEntry().also { it.title = context.getString(R.string.default_section_title); save(it) }
        var position = end(section.uuid)
        val launchable = context.packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
        save(*launchable.map { it.activityInfo.packageName }.distinct().filter { it !in stored }.map { name ->
            AppEntry().also { it.packageName = name; it.sectionUuid = section.uuid; it.position = position++ }
        }.toTypedArray())
    }

    fun createFolder(sectionUuid: String, position: Int, title: String) = write {
        val shifted = items(sectionUuid).filter { it.position >= position }.onEach { it.position++ }
        save(FolderEntry().also { it.sectionUuid = sectionUuid; it.position = position; it.title = title }, *shifted.toTypedArray())
    }

    fun moveToFolder(appUuid: String, folderUuid: String) = write { save(dao.app(appUuid).also { it.folderUuid = folderUuid }) }

    fun moveToSection(appUuid: String, sectionUuid: String) = write {
        save(dao.app(appUuid).also { it.sectionUuid = sectionUuid; it.position = end(sectionUuid) })
    }

    fun swap(item: LauncherItem, offset: Int) = write {
        val items = items(item.sectionUuid)
        val index = items.indexOfFirst { it.uuid == item.uuid }
        val other = items.getOrNull(index + offset) ?: return@write
        items[index].position = other.position.also { other.position = items[index].position }
        save(items[index], other)
    }

    private fun items(sectionUuid: String): List<LauncherItem> = (dao.apps(sectionUuid) + dao.folders(sectionUuid)).sortedBy { it.position }

    private fun end(sectionUuid: String) = (items(sectionUuid).lastOrNull()?.position ?: -1) + 1

    private fun save(vararg entries: Any) = dao.save(entries.filterIsInstance<AppEntry>(),
            entries.filterIsInstance<FolderEntry>(), entries.filterIsInstance<SectionEntry>())

    private fun write(action: () -> Unit) = Completable.fromAction(action).subscribeOn(Schedulers.io()).doOnComplete { changes.onNext(Unit) }
}
