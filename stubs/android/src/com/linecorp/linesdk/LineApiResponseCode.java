/* Stand-in for the LINE SDK (com.linecorp.linesdk, not served on Maven Central): only what the Gamebase LINE auth adapter calls. */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR, SERVER_ERROR, NETWORK_ERROR, INTERNAL_ERROR
}
