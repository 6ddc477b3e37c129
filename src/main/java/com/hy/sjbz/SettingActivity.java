/*
 * Lets the user choose a folder through the system tree picker, stores its URI under "uri" in the
 * "data" preferences and takes a persistable grant so MainActivity can list the folder on later
 * launches. When started with the "set" extra true, as MainActivity does when the grant is
 * missing, it starts MainActivity again after saving.
 */
package com.hy.sjbz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import net.gddhy.sjbz.BubbleToast;

public class SettingActivity extends Activity {
  public boolean set = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

    try{
      // getExtras() is null when no extras were sent, and the resulting exception lands in the
      // catch, so a plain launch leaves set false.
      set = getIntent().getExtras().getBoolean("set", false);
    }catch (Exception e) {
      e.printStackTrace();
      set = false;
    }

    Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
    startActivityForResult(i, 100);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 100 && resultCode == RESULT_OK) {
      Log.d("URI: ", String.format("Open Directory result Uri : %s", data.getData()));
      Uri uri = data.getData();
      try {
        // The URI is written before the grant is taken, so if taking the grant throws, the URI
        // stays saved while "请重试" is shown.
        SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
        editor.putString("uri", uri.toString());
        editor.apply();
        final int takeFlags =
            data.getFlags()
                & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        getContentResolver().takePersistableUriPermission(uri, takeFlags);
        BubbleToast.show(this, "已保存目录");
        if (set) startActivity(new Intent(this, MainActivity.class));
        finish();
      } catch (Exception e) {
        e.printStackTrace();
        BubbleToast.show(this, "请重试");
        finish();
      }
    } else {
      BubbleToast.show(this, "已取消选择");
      finish();
    }
  }
}
