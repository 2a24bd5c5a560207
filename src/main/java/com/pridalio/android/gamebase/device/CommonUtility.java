/*
 * Static helpers for app-level lookups: resource IDs and names, a hash of the signing certificate,
 * random UUIDs, opening URLs, and reading a class's public String fields by name. The reflective
 * helpers share one pattern. They load the class, create an instance only when instance fields are
 * wanted, and read the fields. On any failure they log and return an empty list or null instead of
 * throwing.
 */
package com.pridalio.android.gamebase.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.PackageCompatKt;

import com.pridalio.android.gamebase.base.log.Logger;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * {@hide}
 */
public class CommonUtility {

    /**
     * Equals what getIdentifier returns for an unknown name, so getResourceId results can be
     * tested against it.
     */
    public static final int INVALID_RESOURCE_ID = 0;
    /**
     * Applicable value absence determination value
     */
    public static final int INVALID_VALUE = Integer.MIN_VALUE;

    /**
     * Obtain the resource ID corresponding to the name by searching the resources.
     *
     * @param context the context
     * @param type the resource type (drawable, string, etc.)
     * @param name the resource name string
     * @return the resource ID
     */
    @SuppressLint("DiscouragedApi")
    public static int getResourceId(@NonNull Context context,
                                    @NonNull String name, @NonNull String type) {
        // The argument order is name, then type. A missing Resources object or an empty package
        // name returns INVALID_RESOURCE_ID without any lookup.
        Resources res = context.getResources();
        String pkgName = context.getPackageName();
        if (res == null || TextUtils.isEmpty(pkgName)) {
            return INVALID_RESOURCE_ID;
        }

        // A null name is looked up as an empty string, which matches nothing and yields 0.
        return res.getIdentifier(name == null ? "" : name, type, pkgName);
    }

    /**
     * Function to create Unique ID
     *
     * @return the UUID string
     */
    @NonNull
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Digests each signing certificate with SHA-1 and Base64-encodes it with DEFAULT flags, which
     * end the string with a newline. The loop overwrites keyHash, so with several signers the last
     * one is returned. Null comes back when the package or algorithm lookup fails.
     */
    public static String getKeyHash(Context context) {
        String keyHash = null;

        try {
            String packageName = context.getPackageName();
            Logger.d("Utility", "PackageName: " + packageName);

            PackageInfo packageInfo = PackageCompatKt.getPackageInfoCompat(context.getPackageManager(), packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Logger.d("Utility", "KeyHash: " + keyHash);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return keyHash;
    }

    @Nullable
    public static String getResourceName(@NonNull Context context, int resourceId) {
        // Returns only the entry part of the name, without package or type, or null when the ID
        // does not exist.
        Resources res = context.getResources();
        if (res == null) {
            return null;
        }

        try {
            return res.getResourceEntryName(resourceId);
        } catch (Resources.NotFoundException exception) {
            Logger.w("Utility", "Utility.getResourceName() Error : " + "resourceId("
                    + resourceId + ") is not exist!");
            return null;
        }
    }

    @NonNull
    public static List<String> getStringFieldValues(@NonNull String className, Boolean isStatic) {
        List<String> result = new ArrayList<>();

        Class<?> clazz;

        try {
            clazz = Class.forName(className);
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.e("Utility", "ClassNotFoundException : " + className + " : " + exception.getMessage());
            return result;
        }

        Object instance = null;
        if (!isStatic) {
            try {
                instance = clazz.newInstance();
            } catch (Exception exception) {
                exception.printStackTrace();
                Logger.e("Utility", "An error occurred in instantiating new class instance. : " + exception.getMessage());
                return result;
            }
        }

        Field[] fields = clazz.getFields();

        for (Field field : fields) {
            // Only fields declared exactly as String are read; every other type is skipped without
            // a read.
            if (field.getType() != String.class) {
                continue;
            }

            try {
                String fieldId = (String) clazz.getField(field.getName()).get(instance);
                if (fieldId != null) {
                    result.add(fieldId);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Logger.e("Utility", "An error occurred casting field to String. : " + exception.getMessage());
            }
        }

        return result;
    }

    /**
     * Hands the URL to any app that can view it; Uri.parse does no validation, and startActivity
     * throws when no activity matches.
     */
    public static void openUrl(@NonNull Context context, @NonNull String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    public static boolean isNonZero(int value) {
        return value != 0;
    }

    /**
     * Compares fieldValue with every public String field read statically, e.g. "b" checked against
     * fields A="a" and B="b" gives true.
     */
    public static boolean containsStaticFieldValue(@NonNull String className, @NonNull String fieldValue) {
        return containsFieldValue(className, fieldValue, true);
    }

    public static boolean containsFieldValue(@NonNull String className, @NonNull String fieldValue, Boolean isStatic) {
        return getStringFieldValues(className, isStatic).contains(fieldValue);
    }

    @Nullable
    public static String getStaticFieldValue(@NonNull String className, @NonNull String fieldName) {
        return getFieldValue(className, fieldName, true);
    }

    @Nullable
    public static String getFieldValue(@NonNull String className, @NonNull String fieldName, Boolean isStatic) {
        Class<?> clz;
        try {
            clz = Class.forName(className);
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.e("Utility", "ClassNotFoundException : " + className + " : " + exception.getMessage());
            return null;
        }

        Object instance = null;
        if (!isStatic) {
            try {
                instance = clz.newInstance();
            } catch (Exception exception) {
                exception.printStackTrace();
                Logger.e("Utility", "An error occurred in instantiating new class instance. : " + exception.getMessage());
                return null;
            }
        }

        try {
            // The cast throws ClassCastException for a non-String value, which the catch below
            // turns into null.
            String value = (String) clz.getField(fieldName).get(instance);
            return value;
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.e("Utility", "An error occurred casting field to String. : " + exception.getMessage());
            return null;
        }
    }

}
