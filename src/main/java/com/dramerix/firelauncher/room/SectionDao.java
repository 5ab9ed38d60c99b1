package com.dramerix.firelauncher.room;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Upsert;

import com.dramerix.firelauncher.room.entity.AppEntry;
import com.dramerix.firelauncher.room.entity.FolderEntry;
import com.dramerix.firelauncher.room.entity.SectionEntry;

import java.util.List;

@Dao
public interface SectionDao {
    @Query("SELECT * FROM SectionEntry ORDER BY rowid")
    List<SectionEntry> sections();

    @Query("SELECT * FROM SectionEntry WHERE uuid = :uuid")
    SectionEntry section(String uuid);

    @Query("SELECT * FROM AppEntry WHERE uuid = :uuid")
    AppEntry app(String uuid);

    @Query("SELECT * FROM FolderEntry WHERE uuid = :uuid")
    FolderEntry folder(String uuid);

    @Query("SELECT * FROM AppEntry WHERE sectionUuid = :sectionUuid AND folderUuid IS NULL")
    List<AppEntry> apps(String sectionUuid);

    @Query("SELECT * FROM FolderEntry WHERE sectionUuid = :sectionUuid")
    List<FolderEntry> folders(String sectionUuid);

    @Query("SELECT packageName FROM AppEntry")
    List<String> packageNames();

    @Upsert
    void save(List<AppEntry> apps, List<FolderEntry> folders, List<SectionEntry> sections);
}
