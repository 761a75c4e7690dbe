// Stand-in for Google Play services' GoogleCloudMessaging (GCM is not served):
// register() hands out a registration id made once per instance, nothing is sent anywhere.
package com.google.android.gms.gcm;

import android.content.Context;
import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final String packageName;
    private String registrationId;

    private GoogleCloudMessaging(Context context) {
        this.packageName = context == null ? "unknown" : context.getPackageName();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (registrationId == null) registrationId = packageName + ":" + UUID.randomUUID();
        return registrationId;
    }
}
