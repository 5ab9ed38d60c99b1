package com.dramerix.firelauncher.room.entity;

import androidx.room.Entity;

@Entity
public class AppEntry extends LauncherItem {
    public String packageName;
    public String folderUuid;
}
