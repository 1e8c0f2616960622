/*
 * Collects device, audio and app settings for the rest of the app through static methods and
 * static fields. init stores the screen size. get_sound_percent fills two sound percentages,
 * either from preferences under "gsp" and "csp" or by scaling the current system and music
 * volumes. The getters return those percentages, and save_sond_percent replaces and persists them.
 * The getters return 0 until get_sound_percent or save_sond_percent has run. The remaining helpers
 * query system services (running services, telephony IDs, connectivity, external storage, package
 * version), or open Wi-Fi settings, bring up the home screen, or end the process.
 */
package gfan.com.bole.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.util.List;

public class DzpkConfiguration {
    /**
     * Screen size is set only through init and stays 0 until it is called.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Stream maximums are filled by get_sound_percent and serve as the divisors for the fallback
     * percentages.
     */
    public static int music_max;
    public static int system_max;
    /**
     * Percentages are shared by the getters and save_sond_percent; derived values fall in 0..100,
     * while saved ones are whatever was stored.
     */
    static int clsound_percent;
    static int gamesound_percent;

    public static void init(int screenw, int screenh) {
        screenWidth = screenw;
        screenHeight = screenh;
    }

    public static void get_sound_percent(Context context) {
        PushSharePreference psp = new PushSharePreference(context);
        AudioManager audiomanage = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // The maximums are read before the fallbacks so they can scale the current volume with
        // integer division, e.g. system volume 5 of max 7 gives 5*100/7 = 71.
        system_max=audiomanage.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        music_max=audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A value saved under "gsp" takes priority over the device volume, so the in-game setting
        // survives restarts.
        if (psp.contains("gsp")) {
            gamesound_percent = psp.getIntValueByKey("gsp");

        } else {
            gamesound_percent = audiomanage
                    .getStreamVolume(AudioManager.STREAM_SYSTEM);
            gamesound_percent=gamesound_percent*100/system_max;
        }
        if (psp.contains("csp")) {
            clsound_percent = psp.getIntValueByKey("csp");

        } else {
            clsound_percent = audiomanage
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            clsound_percent=clsound_percent*100/music_max;
        }
    }

    public static int get_gamesound_percent() {
        return gamesound_percent;
    }

    public static int get_clsound_percent() {
        return clsound_percent;
    }

    /**
     * sp1 becomes the game-sound percentage ("gsp") and sp2 the other one ("csp"); both are cached
     * in the static fields and written to preferences.
     */
    public static void save_sond_percent(Context context, int sp1, int sp2) {
        gamesound_percent = sp1;
        clsound_percent = sp2;
        PushSharePreference psp = new PushSharePreference(context);
        // Any existing key is removed first through getIntValueAndRemoveByKey, whose returned
        // value is discarded, before the new value is saved.
        if (psp.contains("gsp")) {
            psp.getIntValueAndRemoveByKey("gsp");

        }
        psp.saveIntValueToSharePreferences("gsp", gamesound_percent);

        if (psp.contains("csp")) {
            psp.getIntValueAndRemoveByKey("csp");

        }
        psp.saveIntValueToSharePreferences("csp", clsound_percent);
    }

    /**
     * Compares each running service's full class name exactly against className and stops at the
     * first match.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            ActivityManager.RunningServiceInfo si = serviceList.get(i);
            if (si.service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Returns the device ID, with "0" in place of an empty string; a null ID is returned as null,
     * since "".equals(null) is false.
     */
    public static String getIMEI(Context mc)

    {

        String imei = "";

        TelephonyManager telephonyManager = (TelephonyManager) mc

                .getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {

            imei = telephonyManager.getDeviceId();

        }

        if ("".equals(imei)) {

            imei = "0";

        }

        return imei;

    }

    /**
     * Same pattern as getIMEI, applied to the line-1 phone number.
     */
    public static String getTelNumber(Context mc) {
        String mno = "";
        TelephonyManager telephonyManager = (TelephonyManager) mc

                .getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {

            mno = telephonyManager.getLine1Number();

        }

        if ("".equals(mno)) {

            mno = "0";

        }

        return mno;
    }

    public static String getUserid(Context c) {
        PushSharePreference psp = new PushSharePreference(c);
        // A missing "userid" yields "" rather than null.
        String uid = psp.getStringValueByKey("userid");
        if (uid == null)
            uid = "";
        return uid;
    }

    public static boolean checkNetWorkState(Context c) {
        boolean isnetwork = false;
        ConnectivityManager cwjManager = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        // A network counts as present when there is active info that is either available or
        // connected.
        if (info == null || !(info.isAvailable() || info.isConnected())) {
            isnetwork = false;
        } else {
            isnetwork = true;
        }
        return isnetwork;
    }

    public static boolean isSDCardAvailable() {
        boolean sdcardAvailable = false;
        // Only MEDIA_MOUNTED counts here, so a read-only card gives false, unlike
        // SDFileUtils.CanUseSDCard.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            sdcardAvailable = true;
        return sdcardAvailable;
    }

    public static boolean isWifiOr3G(Context c) {
        boolean isok = false;
        ConnectivityManager connManager = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connManager.getActiveNetworkInfo();

        // no active network means neither wifi nor mobile data
        String networkType = mobNetInfo != null ? mobNetInfo.getTypeName() : null;
        if (networkType != null) {

            // The type name is matched ignoring case, on the substrings "WIFI", "MOBILE" or "NET".
            if (networkType.toUpperCase().indexOf("WIFI") >= 0
                    || networkType.toUpperCase().indexOf("MOBILE") >= 0
                    || networkType.toUpperCase().indexOf("NET") >= 0) {
                isok = true;
            }
        }

        return isok;
    }

    public static void openWIFI(Context c) {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    public static void ExitApp(Context c) {
        // Kills this process by its own pid immediately.
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    /**
     * Resolves the default home activity and launches it as a launcher intent, moving the app to
     * the background without ending it; res is used without a null check.
     */
    public static void HiddenApp(Context c) {

        final PackageManager pm = c.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo res = pm.resolveActivity(intent, 0);
        ActivityInfo ai = res.activityInfo;

        Intent intent1 = new Intent(Intent.ACTION_MAIN);
        intent1.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName comp = new ComponentName(ai.packageName, ai.name);
        intent1.setComponent(comp);

        c.startActivity(intent1);
    }

    /**
     * Returns "" if the package lookup throws NameNotFoundException.
     */
    public static String getSoftwareVersion(Context c) {
        String versionName = "";
        try {
            PackageManager manager = c.getPackageManager();
            PackageInfo info = manager.getPackageInfo(c.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


}
