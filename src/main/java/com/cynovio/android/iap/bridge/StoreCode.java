/*
 * String codes for store targets; each value equals its upper-case field name.
 */
package com.cynovio.android.iap.bridge;

/**
 * 스토어 코드
 */
public class StoreCode {

    public static final String SDK = "SDK";

    public static final String MOBILL = "MOBILL";

    public static final String GOOGLE = "GOOGLE";

    public static final String ONESTORE = "ONESTORE";

    public static final String GALAXY = "GALAXY";

    public static final String AMAZON = "AMAZON";

    public static final String HUAWEI = "HUAWEI";

}
