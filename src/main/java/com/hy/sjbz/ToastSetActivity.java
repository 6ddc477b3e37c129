/*
 * Shows a dialog that toggles the "use_new_toast" flag in the "setting" preferences, which
 * defaults to true; the positive button reads "禁用" while the flag is on and "启用" while it is off.
 * Every path, whether a button or a dismissal, ends in finish, so the activity lives only as long
 * as the dialog.
 */
package com.hy.sjbz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import net.gddhy.sjbz.BubbleToast;
import net.gddhy.sjbz.R;

public class ToastSetActivity extends Activity {
  public SharedPreferences preferences;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    preferences = getSharedPreferences("setting", MODE_PRIVATE);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

    new AlertDialog.Builder(this)
        .setTitle(R.string.app_set_toast)
        .setMessage(".您可以自行选择启用/禁用新的气泡吐司提示\n.吐司提示来自 甜橙汽水")
        .setPositiveButton(
            preferences.getBoolean("use_new_toast", true) ? "禁用" : "启用",
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The flag is read again at click time and inverted: a stored true, or an absent
                // value, writes false.
                boolean useNewToast = !preferences.getBoolean("use_new_toast", true);
                editor = preferences.edit();
                editor.putBoolean("use_new_toast", useNewToast);
                editor.apply();
                BubbleToast.show(ToastSetActivity.this, "已保存设置");
                finish();
              }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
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
  }

  /**
   * Assigned only in the positive-button handler, where it makes the single toggle write.
   */
  public SharedPreferences.Editor editor;
}
