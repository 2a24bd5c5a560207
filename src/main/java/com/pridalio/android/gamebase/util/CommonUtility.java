/*
 * Static helpers that look up app resources, compute the signing key hash, read public String
 * fields of classes found by name through reflection, and open URLs. getResourceId and isNonZero
 * share ZERO_VALUE as the not-found result. containsStringField and getStringField repeat the
 * load-then-maybe-instantiate steps of getStringFieldValues. Reflection failures are logged and
 * become an empty list or null instead of being thrown.
 */
package com.pridalio.android.gamebase.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.util2.AndroidCompatUtil;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class CommonUtility {
    /**
     * Looks up an id by name and type in the app's own package. getIdentifier gives 0 for an
     * unknown name, and a null Resources or empty package name also gives ZERO_VALUE, so callers
     * test the result with isNonZero.
     */
    @SuppressLint("DiscouragedApi")
    public static int getResourceId(@NonNull Context context, @NonNull String resourceName, @NonNull String defType) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        if (null != resources && !TextUtils.isEmpty(packageName)) {
            return resources.getIdentifier(
                    resourceName != null ? resourceName : "",
                    defType, packageName);
        }

        return CommonUtility.ZERO_VALUE;
    }

    @NonNull
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns the Base64 text of the SHA digest of the signing certificate. With several
     * signatures only the last one's hash is kept, and a lookup or digest failure leaves null.
     * Base64.DEFAULT ends the text with a newline.
     */
    public static String getKeyHash(Context context) {
        String keyHashResult = null;

        try {
            String packageName = context.getPackageName();
            Logger.d("Utility", "PackageName: " + packageName);
            PackageInfo info = AndroidCompatUtil.getPackageInfoCompat(
                    context.getPackageManager(),
                    packageName,
                    PackageManager.GET_SIGNATURES);

            for (android.content.pm.Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHashResult = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Logger.d("Utility", "KeyHash: " + keyHashResult);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return keyHashResult;
    }

    /**
     * Maps an id back to its bare entry name, for example R.drawable.icon to "icon". An unknown id
     * is logged and gives null.
     */
    @Nullable
    public static String getResourceName(@NonNull Context context, int resourceId) {
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }

        try {
            return resources.getResourceEntryName(resourceId);
        } catch (Resources.NotFoundException e) {
            Logger.w("Utility", "Utility.getResourceName() Error : resourceId(" + resourceId + ") is not exist!");
            return null;
        }
    }

    /**
     * Returns constraint string values of class fields
     *
     * @param fullClassName target class path
     * @param staticStringClass input for static or inner class
     * 						static(true), inner class(false)
     * @return string values in the class
     */
    @NotNull
    public static List<String> getStringFieldValues(@NonNull String fullClassName, Boolean staticStringClass) {
        // Always returned, and stays empty when the class can't be loaded or instantiated.
        List<String> actionList = new ArrayList<>();

        Class<?> classManager;
        try {
            classManager = Class.forName(fullClassName);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Utility", "ClassNotFoundException : " + fullClassName + " : " + e.getMessage());
            return actionList;
        }

        Object inner = null;
        // Unboxing a null staticStringClass throws NullPointerException here. With false, the
        // class needs a public no-arg constructor, since fields are read from the new object. With
        // true, fields are read with a null receiver, which works only for static fields.
        if (!staticStringClass) {
            try {
                inner = classManager.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("Utility", "An error occurred in instantiating new class instance. : " + e.getMessage());
                return actionList;
            }
        }

        // getFields lists only public fields, inherited ones included. Null values are skipped,
        // and a field that fails to read is logged and skipped without stopping the loop.
        for (Field f : classManager.getFields()) {
            if (f.getType() == String.class) {
                try {
                    String value = (String) classManager.getField(f.getName()).get(inner);
                    if (null != value) {
                        actionList.add(value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("Utility", "An error occurred casting field to String. : " + e.getMessage());
                }
            }
        }

        return actionList;
    }

    /**
     * True for any value except 0, the value getResourceId gives when nothing is found.
     */
    public static boolean isNonZero(int value) {
        return value != ZERO_VALUE;
    }

    /**
     * Open url(Web Browser or Other apps to match the url)
     *
     * @param context the context used to open your the url
     * @param url used url
     */
    public static void openUrl(@NonNull Context context, @NonNull String url) {
        // If no installed app handles the URL, startActivity throws ActivityNotFoundException, and
        // it is not caught here.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Matches key against field values, not field names: for public String A = "x", key "x" gives
     * true and "A" gives false. This overload instantiates the class first.
     */
    public static boolean containsStringField(@NonNull String fullClassName, @NonNull String key) {
        return containsStringField(fullClassName, key, false);
    }

    public static boolean containsStringField(@NonNull String fullClassName, @NonNull String key, Boolean staticStringClass) {
        List<String> fieldValues = getStringFieldValues(fullClassName, staticStringClass);
        return fieldValues.contains(key);
    }

    @Nullable
    public static String getStringField(@NonNull String fullClassName, @NonNull String fieldName) {
        return getStringField(fullClassName, fieldName, false);
    }

    /**
     * Reads one public field by name. A missing class, failed instantiation, missing field or
     * non-String value each give null after logging, and so does a field that holds null.
     */
    @Nullable
    public static String getStringField(@NonNull String fullClassName, @NonNull String fieldName, Boolean staticStringClass) {
        final Class<?> cls;
        try {
            cls = Class.forName(fullClassName);
        } catch (final Exception e) {
            e.printStackTrace();
            Logger.e("Utility", "ClassNotFoundException : " + fullClassName + " : " + e.getMessage());
            return null;
        }

        Object inner = null;
        if (!staticStringClass) {
            try {
                inner = cls.newInstance();
            } catch (final Exception e) {
                e.printStackTrace();
                Logger.e("Utility", "An error occurred in instantiating new class instance. : " + e.getMessage());
                return null;
            }
        }

        try {
            return (String) cls.getField(fieldName).get(inner);
        } catch (final Exception e) {
            e.printStackTrace();
            Logger.e("Utility", "An error occurred casting field to String. : " + e.getMessage());
            return null;
        }
    }

    public static final int ZERO_VALUE = 0;
    public static final int INT_MIN_VALUE = Integer.MIN_VALUE;
}
