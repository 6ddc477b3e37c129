/*
 * Lets the user mirror, flip or rotate the current local wallpaper, the URI under "now" in the
 * "history" preferences, and then set the result. The image is loaded into the static
 * currentBitmap, each dialog button replaces it with a transformed copy from transformBitmap and
 * refreshes the preview, and the positive button hands it to MainActivity.setWallpaper. With the
 * online source, no history or no grant, it shows a toast and finishes.
 */
package com.hy.sjbz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import net.gddhy.sjbz.BubbleToast;
import net.gddhy.sjbz.R;

public class WallpaperActivity extends Activity {
  /**
   * Static, so it is shared by the button listeners and outlives the activity; edits accumulate,
   * so two rotate clicks give a turn of 180 degrees.
   */
  public static Bitmap currentBitmap;

  /**
   * Type 0 mirrors left-right, 1 mirrors top-bottom, and any other value turns 90 degrees
   * counterclockwise, which swaps the width and height.
   */
  public static Bitmap transformBitmap(Bitmap bitmap, int type) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();

    // For a turn the target swaps its sides, so a 1080x1920 image yields a 1920x1080 bitmap, while
    // mirrors keep 1080x1920.
    boolean turned = type != 0 && type != 1;
    Bitmap processedBitmap = Bitmap.createBitmap(
        turned ? height : width, turned ? width : height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(processedBitmap);

    Matrix m = new Matrix();

    switch (type) {
      case 0:
        m.postScale(-1, 1);
        break;
      case 1:
        m.postScale(1, -1);
        break;
      default:
        m.postRotate(-90);
        break;
    }

    // The matrix result is placed at 0,0 even with negative scales.
    Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
    // The source rectangle covers the whole transformed bitmap and the destination covers the
    // whole target; since both have the same size, the draw copies pixels one to one.
    canvas.drawBitmap(
        transformed,
        new Rect(0, 0, transformed.getWidth(), transformed.getHeight()),
        new Rect(0, 0, processedBitmap.getWidth(), processedBitmap.getHeight()),
        null);

    return processedBitmap;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    // Same string-to-number source setting as in MainActivity, where 0 means local.
    int type = Integer.parseInt(sharedPreferences.getString("壁纸来源", "0"));

    if (type == 0) { // 本地
      String path = getSharedPreferences("history", Context.MODE_PRIVATE).getString("now", "");
      if (!path.isEmpty()) {
        // Re-takes the grant on the saved folder before the file URI recorded from it is read.
        if (MainActivity.takePersistedUriPermission(this)) {
          LayoutInflater layoutInflater = LayoutInflater.from(this);

          View view = layoutInflater.inflate(R.layout.dialog, null);

          final ImageView imageView = view.findViewById(R.id.image);
          Button mirrorButton = view.findViewById(R.id.button_1);
          Button flipButton = view.findViewById(R.id.button_2);
          Button rotateButton = view.findViewById(R.id.button_3);

          // A null result ends the activity early with a toast, before any dialog is built.
          currentBitmap = MainActivity.loadBitmap(Uri.parse(path), this);
          if (currentBitmap == null) {
            BubbleToast.show(this, "文件获取失败，请检查设置");
            finish();
            return;
          }
          imageView.setImageBitmap(currentBitmap);

          mirrorButton.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  currentBitmap = transformBitmap(currentBitmap, 0);
                  imageView.setImageBitmap(currentBitmap);
                }
              });

          flipButton.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  currentBitmap = transformBitmap(currentBitmap, 1);
                  imageView.setImageBitmap(currentBitmap);
                }
              });

          rotateButton.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  currentBitmap = transformBitmap(currentBitmap, 2);
                  imageView.setImageBitmap(currentBitmap);
                }
              });

          new AlertDialog.Builder(this)
              .setTitle(R.string.app_wallpaper)
              .setView(view)
              .setPositiveButton(
                  "设为壁纸",
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      // Sets the edited bitmap but leaves the history unchanged, so "now" still
                      // points at the unedited file.
                      MainActivity.setWallpaper(WallpaperActivity.this, currentBitmap);
                      BubbleToast.show(WallpaperActivity.this, "设置中", currentBitmap);
                      finish();
                    }
                  })
              .setOnDismissListener(
                  new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                      finish();
                    }
                  })
              .show();

          // Returning here keeps the final finish from closing the activity under its dialog; the
          // dialog's button and dismiss listeners finish it instead.
          return;

        } else {
          BubbleToast.show(this, "缺少权限");
        }
      } else {
        BubbleToast.show(this, "无数据");
      }
    } else { // 在线
      BubbleToast.show(this, "在线壁纸不支持");
    }

    // Reached in every branch that shows only a toast.
    finish();
  }
}
