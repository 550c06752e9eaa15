// Stand-in for Play In-App Review's com.google.android.play.core.review.ReviewManager.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    ReviewManager() {
    }

    /** Set by a test's own call: the next request fails with it. */
    public static Exception nextRequestFailure;

    public Task<ReviewInfo> requestReviewFlow() {
        Exception failure = nextRequestFailure;
        nextRequestFailure = null;
        return failure != null ? Tasks.<ReviewInfo>forException(failure) : Tasks.forResult(new ReviewInfo());
    }

    /** The flow completes at once; like Play, it does not say whether a review was left. */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        System.out.println("Play review flow shown on " + activity.getClass().getSimpleName());
        return Tasks.forResult(null);
    }
}
