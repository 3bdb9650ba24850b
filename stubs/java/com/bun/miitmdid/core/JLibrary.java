// Stand-in for the MSA device-id SDK (a device service, not served anywhere): only the members this SDK calls.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    static Context context;

    public static void InitEntry(Context entryContext) {
        context = entryContext.getApplicationContext();
    }
}
