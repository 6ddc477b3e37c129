/*
 * Reapplies the previous local wallpaper and closes without showing a screen. It reads the URI
 * under "last" in the "history" preferences, decodes and sets it through MainActivity's helpers,
 * then calls rememberWallpaperUri, which moves the old "now" into "last". With last A and now B, a
 * launch sets A and stores now A, last B, so repeated launches swap between the two most recent
 * images.
 */
package com.hy.sjbz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import net.gddhy.sjbz.BubbleToast;

public class LastActivity extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    int type = Integer.parseInt(sharedPreferences.getString("壁纸来源", "0"));

    if (type == 0) { // 本地
      String path = getSharedPreferences("history", Context.MODE_PRIVATE).getString("last", "");
      if (!path.isEmpty()) {
        if (MainActivity.takePersistedUriPermission(this)) {
          Bitmap bitmap = MainActivity.loadBitmap(Uri.parse(path), this);
          if (bitmap != null) {
            MainActivity.setWallpaper(this, bitmap);
            rememberWallpaperUri(this, Uri.parse(path));
            BubbleToast.show(this, "设置中", bitmap);
          } else {
            BubbleToast.show(this, "文件获取失败，请检查设置");
          }
        } else {
          BubbleToast.show(this, "缺少权限");
        }
      } else {
        BubbleToast.show(this, "无数据");
      }
    } else { // 在线
      BubbleToast.show(this, "在线壁纸不支持");
    }

    finish();
  }

  /**
   * Shifts the history by one: the previous "now" becomes "last" and the given URI becomes "now";
   * on a first call "last" receives the empty string.
   */
  public static void rememberWallpaperUri(Context context, Uri uri) {
    SharedPreferences history = context.getSharedPreferences("history", Context.MODE_PRIVATE);
    String now = history.getString("now", "");
    SharedPreferences.Editor editor = history.edit();
    editor.putString("now", uri.toString());
    editor.putString("last", now);
    editor.apply();
  }
}
