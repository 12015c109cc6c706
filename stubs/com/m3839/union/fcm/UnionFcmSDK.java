// Stand-in for the real-name (anti-addiction) SDK (an outside service, not rebuilt here): no
// verification screen; a check with a game id passes with a user made from its parameters, one
// without fails.
package com.m3839.union.fcm;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

public class UnionFcmSDK {
    public static final int CODE_PASSED = 100;
    public static final int CODE_PARAM_ERROR = 2001;

    private static UnionFcmUser user;

    public static void initSDK(Activity activity, UnionFcmParam param, UnionFcmListener listener) {
        if (TextUtils.isEmpty(param.gameId)) {
            user = null;
            listener.onFcm(CODE_PARAM_ERROR, "game id is empty");
            return;
        }
        user = new UnionFcmUser(param.gameId, param.contact, param.mode);
        listener.onFcm(CODE_PASSED, "real-name check passed");
    }

    public static UnionFcmUser getUser() {
        return user;
    }

    public static void releaseSDK() {
        user = null;
        Log.i("UnionFcm", "released");
    }
}
