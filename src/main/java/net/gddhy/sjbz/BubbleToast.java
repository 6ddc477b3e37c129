package net.gddhy.sjbz;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the app's messages: the new bubble toast while "use_new_toast" in "setting" is on (the
 * default), a plain Toast while it is off.
 */
public class BubbleToast {
  public static void show(Context context, String text) {
    show(context, text, null);
  }

  /** Shows the text, and the picture on the bubble when there is one. */
  public static void show(Context context, String text, Bitmap bitmap) {
    if (!context
        .getSharedPreferences("setting", Context.MODE_PRIVATE)
        .getBoolean("use_new_toast", true)) { // 普通吐司
      Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
      return;
    }
    View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
    ((TextView) view.findViewById(R.id.toast_text)).setText(text);
    ImageView image = view.findViewById(R.id.toast_image);
    if (bitmap != null) { // 带图片
      image.setImageBitmap(bitmap);
    } else {
      image.setVisibility(View.GONE);
    }
    Toast toast = new Toast(context);
    toast.setView(view);
    toast.setDuration(Toast.LENGTH_SHORT);
    toast.show();
  }
}
