/*
 * Callback of UpdateLastSeenTask's request that keeps a reference to the task and ignores the completed result.
 */
package com.lannovo.bbwdatingsite;

import com.koushikdutta.async.future.FutureCallback;

class UpdateLastSeenCallback implements FutureCallback<String> {
    final UpdateLastSeenTask task;

    UpdateLastSeenCallback(UpdateLastSeenTask task) {
        this.task = task;
    }

    public void onCompleted(Exception e, String result) {
    }
}
