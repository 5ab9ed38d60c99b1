package com.dramerix.firelauncher.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object AppActionHelper {
    fun showAppDetails(context: Context, packageName: String) =
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))

    fun uninstall(context: Context, packageName: String) = context.startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:$packageName")))

    /** True once the package is gone, so its card is stale. */
    fun mustBeUninstalled(context: Context, packageName: String) = runCatching { context.packageManager.getPackageInfo(packageName, 0) }.isFailure
}
