/* Stand-in for the LINE SDK (com.linecorp.linesdk, not served on Maven Central): only what the Gamebase LINE auth adapter calls. */
package com.linecorp.linesdk;

public class Scope {
    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    public String getCode() { return code; }
}
