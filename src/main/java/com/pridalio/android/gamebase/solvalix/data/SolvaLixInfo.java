/*
 * Holds an image notice response: theme, a list of pages each with image size, id and click
 * handling, footer height, and scheduling values, parsed from JSON.
 */
package com.pridalio.android.gamebase.solvalix.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.device.StringUtil;

import java.util.List;

public class SolvaLixInfo extends ValueObject {

    public String theme;
    public List<PageInfo> pageList;
    public int footerHeight;
    public boolean hasSolvaLix;
    public String type;
    public String address;
    /**
     * Boxed Long, so this and nextPopupTimeMillis can be null, unlike the primitive fields.
     */
    public Long rollingSolvaLixId;
    public Long nextPopupTimeMillis;

    public static SolvaLixInfo from(@Nullable String json) {

        // Unlike the event parsers, an empty string is rejected here as well as null; a parsing
        // exception also returns null.
        if (StringUtil.isNullOrEmpty(json)) {
            return null;
        }

        try {
            return ValueObject.fromJson(json, SolvaLixInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static class PageInfo {
        public ImageInfo imageInfo;
        public long solvaLixId;
        public String clickType;
        public String clickScheme;
        public String path;
    }

    public static class ImageInfo {
        public int width;
        public int height;
    }

}
