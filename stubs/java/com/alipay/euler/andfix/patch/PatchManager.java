/*
 * Stand-in for AndFix (com.alipay.euler.andfix, native hot-fix library, not served on Maven
 * Central): methods cannot be replaced at run time here. The manager keeps the app version and
 * the patch files it is given, and applies none of them.
 */
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PatchManager {
    private final List<File> patches = new ArrayList<File>();
    private String appVersion;

    public PatchManager(Context context) {
    }

    public void init(String appVersion) {
        if (this.appVersion != null && !this.appVersion.equals(appVersion)) {
            patches.clear();
        }
        this.appVersion = appVersion;
    }

    /**
     * Applies nothing, unlike AndFix, which loads the stored patches into the running methods.
     */
    public void loadPatch() {
    }

    public void addPatch(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        patches.add(file);
    }
}
