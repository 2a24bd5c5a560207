package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/** The maintenance part of the launching info, shown by the maintenance page. */
public class LaunchingMaintenanceInfo extends ValueObject {
    String message;
    String beginDate;
    String endDate;
    String timezone;
    long localBeginDate;
    long localEndDate;
    String pageTypeCode;
    boolean hideDate;
    String url;

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public String getBeginDate() {
        return beginDate;
    }

    @Nullable
    public String getEndDate() {
        return endDate;
    }

    @Nullable
    public String getTimezone() {
        return timezone;
    }

    public long getLocalBeginDate() {
        return localBeginDate;
    }

    public long getLocalEndDate() {
        return localEndDate;
    }

    @Nullable
    public String getPageTypeCode() {
        return pageTypeCode;
    }

    public boolean isHideDate() {
        return hideDate;
    }

    @Nullable
    public String getUrl() {
        return url;
    }
}
