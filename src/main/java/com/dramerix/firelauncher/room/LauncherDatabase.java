package com.dramerix.firelauncher.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.dramerix.firelauncher.room.entity.AppEntry;
import com.dramerix.firelauncher.room.entity.FolderEntry;
import com.dramerix.firelauncher.room.entity.SectionEntry;

@Database(entities = {AppEntry.class, FolderEntry.class, SectionEntry.class}, version = 1, exportSchema = false)
public abstract class LauncherDatabase extends RoomDatabase {
    public abstract SectionDao sectionDao();
}
