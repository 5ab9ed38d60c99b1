package org.acra.sender;

import android.content.Context;

import org.acra.data.a_2;

/**
 * Implementations receive a Context together with an a_2 error content.
 */
public interface d_2 {
	void a(Context context, a_2 errorContent);
}
