package com.dramerix.firelauncher.room.entity;

import androidx.annotation.NonNull;
import androidx.room.PrimaryKey;

import java.util.UUID;

/** What apps and folders share: a place in a section. */
public abstract class LauncherItem {
    @PrimaryKey
    @NonNull
    public String uuid = UUID.randomUUID().toString();
    public String sectionUuid;
    public int position;
}
