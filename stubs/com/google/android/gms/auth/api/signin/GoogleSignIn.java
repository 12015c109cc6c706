// Stand-in for Google Sign-In (a sign-in service, not rebuilt here): the sign-in screen is an
// activity started for a result, whose Intent carries the account ("id", "idToken") or the error
// ("statusCode", "message"); this reads that Intent and nothing else.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, null));
        }
        String id = data.getStringExtra("id");
        if (id == null) {
            return new Task<>(null, new ApiException(data.getIntExtra("statusCode", SIGN_IN_CANCELLED), data.getStringExtra("message")));
        }
        return new Task<>(new GoogleSignInAccount(id, data.getStringExtra("idToken")), null);
    }
}
