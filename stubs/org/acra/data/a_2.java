package org.acra.data;

/** Stand-in for the crash-report library's report content, which org.acra.sender.d_2 receives. */
public class a_2 {
}
