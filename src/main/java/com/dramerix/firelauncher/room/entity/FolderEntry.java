package com.dramerix.firelauncher.room.entity;

import androidx.room.Entity;

@Entity
public class FolderEntry extends LauncherItem {
    public String title;
}
