package com.cynovio.android;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * NHN Cloud 서비스 리전의 구분(공공, 정부)을 나타내는 상수.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RegionClass {

    /**
     * Source-retained only, so these are plain string values with no runtime checking.
     */
    String PUBLIC_CLASS = "PUBLIC";

    String GOVERNMENT_CLASS = "GOVERNMENT";

}
