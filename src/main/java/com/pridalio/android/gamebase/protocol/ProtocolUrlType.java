package com.pridalio.android.gamebase.protocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation specifying protocol URL type.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ProtocolUrlType {
    /**
     * URL Protocol의 Param 타입.
     */
    String URL_PARAM_TYPE = "URL_PARAM";

    /**
     * URL Protocol의 타입.
     */
    String URL_TYPE = "URL";

    /**
     * Default Protocol 타입.
     */
    String DEFAULT_TYPE = "DEFAULT";

    /**
     * Default Html Protocol 타입.
     */
    String DEFAULT_HTML_TYPE = "DEFAULT_HTML";
}
