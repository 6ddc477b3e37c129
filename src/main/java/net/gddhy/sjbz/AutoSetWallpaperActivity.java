package net.gddhy.sjbz;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.preference.PreferenceManager;

import com.hy.sjbz.MainActivity;

/**
 * Opened by the repeating alarm: changes the wallpaper by MainActivity's own step, then finishes.
 */
public class AutoSetWallpaperActivity extends MainActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    finish();
  }

  /** Arms the repeating alarm, one interval from now, while the interval setting is on. */
  public static void startAutoSet(Context context) {
    long interval = interval(context);
    if (interval > 0) { // 已开启
      alarmManager(context).setRepeating(
          AlarmManager.RTC, System.currentTimeMillis() + interval, interval, alarm(context));
    }
  }

  /** Cancels the alarm while the interval setting is off. */
  public static void updateAutoSet(Context context) {
    if (interval(context) == 0) { // 已关闭
      alarmManager(context).cancel(alarm(context));
    }
  }

  /** The interval in milliseconds; the setting holds minutes, "0" being off. */
  private static long interval(Context context) {
    return Long.parseLong(
            PreferenceManager.getDefaultSharedPreferences(context).getString("autoSetInterval", "0"))
        * DateUtils.MINUTE_IN_MILLIS;
  }

  private static AlarmManager alarmManager(Context context) {
    return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
  }

  private static PendingIntent alarm(Context context) {
    Intent intent =
        new Intent(context, AutoSetWallpaperActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
  }
}
