/*
 * Reads the installed package's signature through the package manager and hashes its first
 * certificate with MD5Util.
 */
package com.pelverix.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.core.sdk.utils.MD5Util;

/**
 * The app's own signature: the MD5 of the certificate the installed package is signed with.
 */
public class CheckSelfValidTask {

    /** The MD5 of the signing certificate as lower-case hex, or null when the package has none. */
    public static String getSignatureMd5(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first certificate is hashed.
            return MD5Util.toMd5(info.signatures[0].toByteArray());
        } catch (Exception e) {
            return null;
        }
    }
}
