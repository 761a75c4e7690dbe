/*
 * Turns each incoming push intent into a notification that opens MainActivity. When the "type"
 * extra is "notification", its "text" extra becomes the title and a "notification_count" counter
 * in default shared preferences goes up by one. A missing or other type gets a fixed title. Every
 * notification uses id 0, so each new one replaces the one shown before it.
 */
package com.bellavex.lemonlove;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

public class GcmBroadcastReceiver extends BroadcastReceiver {


    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void onReceive(Context context, Intent intent) {


        Bundle b = intent.getExtras();
        // Bundle.getString with a default value needs API 12, which is why the method carries the
        // TargetApi annotation.
        String type = b.getString("type",null);

        if(type==null){
            createNotification(context,"Dating notification","Check now!");
        } else if (type.equals("notification")) {

            // A missing "text" extra falls back to the generic title.
            String text = b.getString("text","Dating notification");
            createNotification(context,text,"Check now!");


            SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            // Read, add one, write back: a stored 4 becomes 5, and an absent key counts from 0 and
            // becomes 1.
            int notification_count = mPreferences.getInt("notification_count",0);
            mPreferences.edit().putInt("notification_count", notification_count+1).apply();



        }else{
            createNotification(context,"Dating notification","Check now!");
        }
    }

    public static void createNotification(Context context,String title,String text) {

        Intent intent = new Intent(context, MainActivity.class);
        // Request code 0 with no flags: for this same intent, the system returns the same
        // PendingIntent each time.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

        android.app.Notification noti = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_stat_social_person)
                    .setContentIntent(pIntent)
                    .setLights(Color.BLUE, 100, 3000)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT).build();

        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // hide the notification after its selected
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        // Lights and vibration are added straight to the built notification's flags and defaults,
        // on top of the builder's own settings.
        noti.flags |= Notification.FLAG_SHOW_LIGHTS;
        noti.defaults |= Notification.DEFAULT_VIBRATE;
        // With the fixed id 0, a later notification replaces the one on screen instead of
        // stacking.
        notificationManager.notify(0, noti);
    }
}
