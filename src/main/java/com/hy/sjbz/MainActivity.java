/*
 * Picks one wallpaper and applies it. With the local source it re-takes the grant on the folder
 * URI saved by SettingActivity, draws random children until an image turns up, decodes it and
 * records it in the history read by LastActivity and WallpaperActivity. With the online source it
 * fetches the "onlineAPI" URL through OkHttp and decodes the response body. The static helpers
 * loadBitmap, takePersistedUriPermission and setWallpaper are also called by those two activities.
 */
package com.hy.sjbz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;

import net.gddhy.sjbz.AutoSetWallpaperActivity;
import net.gddhy.sjbz.BubbleToast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    // The source preference is stored as a string: "0", also the default, picks a file from the
    // local folder, and any other number uses the online API.
    if (Integer.parseInt(sharedPreferences.getString("壁纸来源", "0")) == 0) { // 本地
      // False when no folder is saved or the grant is refused; the user is then sent to
      // SettingActivity with "set" true, which starts this activity again after a folder is
      // chosen.
      if (takePersistedUriPermission(this)) { // 获取权限
        SharedPreferences data = getSharedPreferences("data", MODE_PRIVATE);
        String uri = data.getString("uri", "");
        Uri source = Uri.parse(uri);
        // The root of the tree URI saved by SettingActivity, whose children are listed.
        DocumentFile directory = DocumentFile.fromTreeUri(this, source);
        // Stays null when listing throws, the folder is empty or ten draws find no image, and each
        // of these cases ends in the failure toast.
        Uri photo = null;
        try {
          DocumentFile[] files = directory.listFiles();
          // Math.random() is below 1, so with 5 children the index falls in 0 to 4; draws may
          // repeat, so a folder holding one image among many other files can miss it in ten tries.
          int index = (int) (Math.random() * files.length);

          if (files.length != 0) {
            int tries = 0;
            // 最多随机尝试 10 次，找到一个图片文件
            do {
              // Only files, entries with a non-empty, non-directory type, are tried, and any type
              // containing "image" is accepted.
              if (files[index].isFile()) {
                String mimeType = files[index].getType();
                if (mimeType.contains("image")) {
                  photo = files[index].getUri();
                  break;
                }
              }
              tries++;
              index = (int) (Math.random() * files.length);
            } while (tries < 10);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        if (photo != null) {
          Bitmap bitmap = loadBitmap(photo, this);
          if (bitmap != null) {
            setWallpaper(this, bitmap);
            // Only local picks are recorded in the history; the online branch never calls this.
            LastActivity.rememberWallpaperUri(this, photo);
            BubbleToast.show(this, "设置中", bitmap);
          } else {
            BubbleToast.show(this, "文件获取失败，请检查设置");
          }
        } else {
          BubbleToast.show(this, "文件获取失败，请检查设置");
        }

      } else { // 默认目录
        BubbleToast.show(this, "请设先置默认图片目录");
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("set", true);
        startActivity(intent);
      }
    } else { // 在线
      String onlineApi = sharedPreferences.getString("onlineAPI", "");
      if (onlineApi.isEmpty()) {
        BubbleToast.show(this, "请填写在线壁纸api");
      } else {
        // OkHttp calls these methods on its own background thread, so every toast and the
        // wallpaper call are posted back with runOnUiThread.
        Callback callback =
            new Callback() { // 回调
              @Override
              public void onResponse(Call call, final Response response) {
                // A missing body or data BitmapFactory cannot decode leaves the bitmap null and
                // shows the failure message.
                Bitmap bitmap = null;
                if (response.body() != null) {
                  try (InputStream body = response.body().byteStream()) {
                    bitmap = BitmapFactory.decodeStream(body);
                  } catch (IOException e) {
                    e.printStackTrace();
                  }
                }
                final Bitmap finalBitmap = bitmap;
                runOnUiThread(
                    new Runnable() {
                      public void run() {
                        if (finalBitmap == null) {
                          BubbleToast.show(MainActivity.this, "在线图片获取失败");
                        } else {
                          BubbleToast.show(MainActivity.this, "设置中", finalBitmap);
                          setWallpaper(MainActivity.this, finalBitmap);
                        }
                      }
                    });
              }

              // Covers transport failures; an HTTP error status still arrives in onResponse, where
              // a body that is not an image decodes to null.
              @Override
              public void onFailure(Call call, final IOException e) {
                runOnUiThread(
                    new Runnable() {
                      public void run() {
                        BubbleToast.show(MainActivity.this, "壁纸获取失败");
                      }
                    });
              }
            };

        OkHttpClient client = new OkHttpClient(); // 异步

        Request request = new Request.Builder().url(onlineApi).build();
        client.newCall(request).enqueue(callback);
      }
    }

    // Runs only when this exact class was launched: it calls startAutoSet and updateAutoSet, then
    // finishes right after any request has been enqueued, so an online result is handled later by
    // the callback; other classes running this onCreate skip all three calls.
    if (this.getClass() == MainActivity.class) { // 仅在直接启动本类时执行
      AutoSetWallpaperActivity.startAutoSet(this);
      AutoSetWallpaperActivity.updateAutoSet(this);
      finish();
    }
  }

  /**
   * Returns null instead of throwing on any failure, such as a missing file or a lost grant; every
   * caller shown checks for null.
   */
  public static Bitmap loadBitmap(Uri photo, Context context) {
    Bitmap bitmap = null;
    try {
      bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), photo);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  /** 获取已保存目录的持久化权限 */
  @SuppressLint("WrongConstant")
  public static boolean takePersistedUriPermission(Activity act) {
    // Returns true only when a URI is saved and the take call throws no SecurityException; the
    // flags are masked from this activity's launching intent, so an intent without grant flags
    // gives a mask of 0.
    SharedPreferences sharedPreferences = act.getSharedPreferences("data", MODE_PRIVATE);
    if (!TextUtils.isEmpty(sharedPreferences.getString("uri", ""))) {
      try {
        Uri uri = Uri.parse(sharedPreferences.getString("uri", ""));
        int flag =
            act.getIntent().getFlags()
                & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        act.getContentResolver().takePersistableUriPermission(uri, flag);
      } catch (SecurityException e) {
        e.printStackTrace();
        return false;
      }
    } else {
      return false;
    }
    return true;
  }

  /** 设置壁纸 */
  public static void setWallpaper(final Context context, final Bitmap bitmap) {
    // A fresh thread per call lets the caller return at once; an IOException is only logged, so
    // callers show "设置中" without learning the outcome.
    new Thread() {
      public void run() {
        try {
          WallpaperManager.getInstance(context).setBitmap(bitmap);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }.start();
  }
}
