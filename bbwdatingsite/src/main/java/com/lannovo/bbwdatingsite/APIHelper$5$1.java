/*
 * Callback nested in APIHelper$5 that keeps a reference to it and ignores the completed result.
 */
package com.lannovo.bbwdatingsite;

import com.koushikdutta.async.future.FutureCallback;

class APIHelper$5$1 implements FutureCallback<String> {
    final APIHelper$5 this$0;

    APIHelper$5$1(APIHelper$5 outer) {
        this.this$0 = outer;
    }

    public void onCompleted(Exception e, String result) {
    }
}
