package com.dramerix.firelauncher.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.List;
import java.util.UUID;

@Entity
public class SectionEntry {
    public enum SortMode { POSITION, LAUNCH_COUNT, TITLE_AZ }

    @PrimaryKey
    @NonNull
    public String uuid = UUID.randomUUID().toString();
    public String title;
    @NonNull
    public SortMode sortMode = SortMode.POSITION;
    /** Apps outside folders, and folders, in position order. */
    @Ignore
    public List<LauncherItem> items;
}
