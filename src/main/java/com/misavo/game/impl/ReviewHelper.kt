/*
 * Runs the Play in-app review flow in two asynchronous steps. requestReview asks a ReviewManager
 * for a ReviewInfo, and onReviewRequested either launches the flow with it or gives up. The
 * listener's onFinish runs once either way: after the flow completes, or right after a failed
 * request. It therefore signals only that the attempt ended, not whether a review was left.
 */
package com.misavo.game.impl

import android.app.Activity
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.misavo.game.listener.CallBackListener

internal object ReviewHelper {
    private fun onReviewRequested(
        manager: ReviewManager,
        activity: Activity,
        listener: CallBackListener?,
        task: Task<ReviewInfo>
    ) {
        if (task.isSuccessful) {
            val reviewInfo = task.result
            // onReviewFlowFinished ignores the flow task's outcome, so the listener gets onFinish
            // whether the flow succeeded or failed.
            val flow = manager.launchReviewFlow(activity, reviewInfo)
            flow.addOnCompleteListener { task -> onReviewFlowFinished(listener, task) }
        } else {
            // The error code is read but not used, and a failure of another kind or none has
            // none; the listener is still notified.
            (task.exception as? ReviewException)?.errorCode
            listener?.onFinish()
        }
    }

    private fun onReviewFlowFinished(listener: CallBackListener?, task: Task<*>) {
        Log.d("QGGooglePlayReview", "OnComplete")
        listener?.onFinish()
    }

    fun requestReview(activity: Activity, listener: CallBackListener?) {
        // A new manager is created on each call and passed along, so the same instance that
        // fetched the ReviewInfo launches the flow.
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            onReviewRequested(manager, activity, listener, task)
        }
    }
}
