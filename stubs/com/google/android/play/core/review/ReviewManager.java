// Stand-in for Play's in-app review (a store service, not rebuilt here): no store; the flow is
// requested, launched and completes, each step logged under the tag "Review".
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
