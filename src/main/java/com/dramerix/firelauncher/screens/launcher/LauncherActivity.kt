package com.dramerix.firelauncher.screens.launcher

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dramerix.firelauncher.screens.launcher.fragment.grid.SectionalGridFragment

class LauncherActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().add(android.R.id.content, SectionalGridFragment()).commit()
    }
}

class SettingsActivity : Activity()
