// Stand-in for the real-name (anti-addiction) SDK's listener (an outside service, not rebuilt here).
package com.m3839.union.fcm;

public interface UnionFcmListener {
    void onFcm(int code, String message);
}
