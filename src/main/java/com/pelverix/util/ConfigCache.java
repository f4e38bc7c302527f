/*
 * Stores the server-given user, VIP and cloud config objects as Gson JSON strings under fixed keys
 * of the "config_cache" preferences, and the discount and free-read flags there as plain values.
 * Each getter parses the stored string anew, so it answers a fresh object, and a save replaces the
 * whole object. Writes go through apply, so they land in memory at once and on disk later.
 */
package com.pelverix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelverix.base.SupperApplication;
import com.pelverix.model.CloudConfigInfo;
import com.pelverix.model.UserInfo;
import com.pelverix.model.VipInfo;

import tools.GsonHolder;

/**
 * The cached state that the server gives: the signed-in user, their VIP info and the cloud config,
 * kept as JSON in SharedPreferences.
 */
public class ConfigCache {

    public static final String PREFS = "config_cache";
    public static final String KEY_USER_INFO = "user_info";
    public static final String KEY_VIP_INFO = "vip_info";
    public static final String KEY_CLOUD_CONFIG = "cloud_config";
    public static final String KEY_DISCOUNT = "discount";
    public static final String KEY_HAS_DISCOUNT = "has_discount";
    public static final String KEY_FREE_READ = "free_read_enabled";

    /**
     * Package-private, so other classes of com.pelverix.util can reach the same preferences file.
     */
    static SharedPreferences prefs() {
        return SupperApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static <T> T read(String key, Class<T> type) {
        String json = prefs().getString(key, null);
        // A key that was never written answers null without calling Gson.
        return json == null ? null : GsonHolder.getGson().fromJson(json, type);
    }

    private static void write(String key, Object value) {
        // A null value stores a null string, so the next getter answers null, as it does when
        // nobody is signed in.
        prefs().edit().putString(key, value == null ? null : GsonHolder.getGson().toJson(value)).apply();
    }

    /** The signed-in user, or null when nobody is signed in. */
    public static UserInfo getUserInfo() {
        return read(KEY_USER_INFO, UserInfo.class);
    }

    public static void saveUserInfo(UserInfo userInfo) {
        write(KEY_USER_INFO, userInfo);
    }

    public static VipInfo getVipInfo() {
        return read(KEY_VIP_INFO, VipInfo.class);
    }

    public static void saveVipInfo(VipInfo vipInfo) {
        write(KEY_VIP_INFO, vipInfo);
    }

    /** The cloud config the server gave, or the defaults until it has. */
    public static CloudConfigInfo getCloudConfig() {
        CloudConfigInfo info = read(KEY_CLOUD_CONFIG, CloudConfigInfo.class);
        // Never null, so callers can read its fields without a check.
        return info == null ? new CloudConfigInfo() : info;
    }

    public static void saveCloudConfig(CloudConfigInfo info) {
        write(KEY_CLOUD_CONFIG, info);
    }

    /** Keeps the pay discount (a rate such as 0.8) the server gave. */
    public static void saveDiscount(Float discount) {
        // discount must not be null, because it is unboxed to the float that putFloat takes.
        prefs().edit().putFloat(KEY_DISCOUNT, discount).apply();
    }

    public static void setHasDiscount(boolean hasDiscount) {
        prefs().edit().putBoolean(KEY_HAS_DISCOUNT, hasDiscount).apply();
    }

    public static void clearDiscount() {
        // Both keys are removed in one edit, so they go together.
        prefs().edit().remove(KEY_DISCOUNT).remove(KEY_HAS_DISCOUNT).apply();
    }

    /** The free-read switch: books marked free-read (BookDirUtil) need no purchase while it is on. */
    public static boolean isFreeReadEnabled() {
        return prefs().getBoolean(KEY_FREE_READ, false);
    }
}
