// Stand-in for Play's in-app review factory (a store service, not rebuilt here).
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                Log.d("Review", "review flow requested for " + context.getPackageName());
                return new Task<>(new ReviewInfo(context.getPackageName()));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                // No review card appears and the task is finished at once, where Play may show the
                // card and completes its task asynchronously.
                Log.d("Review", "review flow launched for " + reviewInfo.packageName);
                return new Task<>(null);
            }
        };
    }
}
