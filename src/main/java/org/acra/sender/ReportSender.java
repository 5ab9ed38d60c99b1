package org.acra.sender;

import android.content.Context;

import org.acra.data.CrashReportData;

/**
 * Implementations receive a Context together with a CrashReportData error content.
 */
public interface ReportSender {
	void send(Context context, CrashReportData errorContent);
}
