/*
 * Runs on each broadcast it receives. It starts the service whose action name is a string
 * resource, then makes sure a repeating alarm exists that delivers this same broadcast again. The
 * existence check and the alarm build the same PendingIntent (request code 0 and the same explicit
 * Intent), so once the alarm is set, later broadcasts only start the service.
 * convertImplicitIntentToExplicitIntent resolves the action to a concrete component for
 * startService.
 */
package com.torlerex.tips.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.torlerex.tips.R;

import java.util.Calendar;
import java.util.List;

public class BroadcastReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("script", " debugCustom BROADCAST_RECEIVER_CHECK_VIDEOS");

        //-------------------------------------------------------------------
        // Construct an implicit Intent
        Intent implicitIntent = new Intent(context.getString(R.string.service_name));
        // Call utility method to convert it to an explicit Intent
        Intent explicitIntent =
                convertImplicitIntentToExplicitIntent(implicitIntent, context);
        // Make sure the Service was found before starting it

        if (explicitIntent != null) {
            // This starts the Service only if it isn't already running
            // (otherwise it calls onStartCommand())
            context.startService(explicitIntent);

        }
        //-------------------------------------------------------------------

        boolean alarmeInativo = (PendingIntent.getBroadcast(context, 0,
                new Intent(context, BroadcastReceive.class),
                PendingIntent.FLAG_NO_CREATE) == null);
        // FLAG_NO_CREATE returns null instead of creating one, so null means no matching
        // PendingIntent exists yet, which is taken as no alarm set.
        if (alarmeInativo) {
            Log.i("script", " debugCustom criar Alarme");
            Intent it = new Intent(context, BroadcastReceive.class);
            PendingIntent p = PendingIntent.getBroadcast(context, 0, it, 0);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            c.set(Calendar.HOUR_OF_DAY, 8);
            c.set(Calendar.MINUTE, 30);
            // The start is today at 08:30 with the current seconds kept and 5 added: at 14:12:40
            // it becomes 08:30:45 today.
            c.add(Calendar.SECOND, 5);
            AlarmManager alarme = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // 300000 ms repeats the broadcast every 5 minutes, and RTC_WAKEUP wakes the device for
            // it.
            alarme.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 300000, p);//60000 = 1 min
        } else {
            Log.i("script", " debugCustom Alarme j\u00e1 existe");
        }
    }

    public static Intent convertImplicitIntentToExplicitIntent(Intent implicitIntent, Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentServices(implicitIntent, 0);
        // Only exactly one matching service gives a result; with none or several it returns null,
        // and onReceive then skips startService.
        if (resolveInfoList == null || resolveInfoList.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfoList.get(0);
        ComponentName component = new ComponentName(serviceInfo.serviceInfo.packageName,
                serviceInfo.serviceInfo.name);
        // The copy keeps the action and extras of the implicit Intent and only adds the component.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }
}
