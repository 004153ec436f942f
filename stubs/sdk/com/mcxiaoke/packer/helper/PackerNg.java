// Stand-in for packer-ng helper (reads the channel packed into the APK; an unpacked build has none).
package com.mcxiaoke.packer.helper;

import android.content.Context;

public class PackerNg {
    public static String getChannel(Context context) {
        // This stub never reads the APK, so every build gets this same value.
        return "";
    }
}
