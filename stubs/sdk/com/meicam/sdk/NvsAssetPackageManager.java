// Stand-in for the Meishe video SDK (com.meicam.sdk): keeps the timeline model, renders nothing; licence treated as missing unless a test marks it licensed.
package com.meicam.sdk;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Package id = file name up to the first dot. 0 installed, 2 already installed, 1 error (also without a licence). */
public class NvsAssetPackageManager {
    private final Set<String> mInstalled = new HashSet<>();

    NvsAssetPackageManager() {
    }

    public int installAssetPackage(String assetPackageFilePath, String licenseFilePath, int type,
                                   boolean synchronous, StringBuilder assetPackageId) {
        // This stub ignores the licence file, type and synchronous arguments.
        if (!NvsStreamingContext.licensed() || assetPackageFilePath == null
                || (!assetPackageFilePath.startsWith("assets:/") && !new File(assetPackageFilePath).isFile())) {
            return 1;
        }
        String name = new File(assetPackageFilePath).getName();
        String id = name.indexOf('.') > 0 ? name.substring(0, name.indexOf('.')) : name;
        assetPackageId.append(id);
        return mInstalled.add(id) ? 0 : 2;
    }
}
