// Stand-in for the GroMore ad mediation SDK's error (an ad service, not rebuilt here).
package com.bytedance.msdk.api;

public class AdError {
    public static final int ERROR_CODE_AD_LOAD_FAIL = 20005;

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
