package com.amap.api.service.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The key hash of an installed package: the SHA-1 of its first signing certificate, in upper-case
 * hex. KeyHashVerifier compares it with the ids of keyhash.dat; each form below answers that same
 * hash, and the last argument of the three later forms does not change it.
 */
public final class AppInfo {
    private AppInfo() {
    }

    public static String getTag(Context context, String packageName) throws PackageManager.NameNotFoundException,
            NoSuchAlgorithmException {
        @SuppressWarnings("deprecation")
        Signature[] signatures = context.getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static String encode(Context context, String packageName, int unused) throws Exception {
        return getTag(context, packageName);
    }

    public static String transfer(Context context, String packageName, double unused) throws Exception {
        return getTag(context, packageName);
    }

    public static String load(Context context, String packageName, long unused) throws Exception {
        return getTag(context, packageName);
    }
}
