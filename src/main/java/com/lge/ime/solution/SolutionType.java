/*
 * The kinds of solution the keyboard loads. A solution may ship in its own package; its resources
 * and assets are then read through that package's context, and through the keyboard's own context
 * when the package is not installed or is the keyboard itself.
 */
package com.lge.ime.solution;

import android.content.Context;
import android.content.pm.PackageManager;

public enum SolutionType {
    Texting("com.lge.ime.solution.text");

    private final String packageName;

    SolutionType(String packageName) {
        this.packageName = packageName;
    }

    public Context createSolutionPackageContext(Context context) {
        if (context == null || packageName.equals(context.getPackageName())) {
            return context;
        }
        try {
            return context.createPackageContext(packageName,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            return context;
        }
    }
}
