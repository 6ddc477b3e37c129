package net.gddhy.sjbz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.TextView;
import android.widget.Toast;
import com.hy.sjbz.MainActivity;
import host.FolderDocumentsProvider;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: a new user taps MainActivity and picks the folder named by -Dfolder. Its host parts,
 * the document storage and the started activities, serve the tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
  /** Runs the app once and prints its toasts and the wallpaper's size. */
  @Test
  public void start() throws Exception {
    Robolectric.buildActivity(MainActivity.class).setup();
    runStarted(register(new File(System.getProperty("folder", "."))));
    for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
      System.out.println("toast: " + text(toast));
    }
    Bitmap wallpaper = awaitWallpaper(null);
    System.out.println(wallpaper == null ? "no wallpaper set"
        : "wallpaper: " + wallpaper.getWidth() + "x" + wallpaper.getHeight());
  }

  /** Registers the document storage over the folder and returns the folder's tree URI. */
  static Uri register(File folder) {
    Robolectric.buildContentProvider(FolderDocumentsProvider.class).create("host.documents");
    return DocumentsContract.buildTreeDocumentUri("host.documents", folder.getAbsolutePath());
  }

  /** Runs each activity that the app started, answering the folder picker with the tree. */
  static void runStarted(Uri tree) throws Exception {
    Activity last = null;
    Intent intent;
    while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
        != null) {
      if (intent.getComponent() == null) { // 系统的目录选择器
        Intent answer = new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shadowOf(last).receiveResult(intent, Activity.RESULT_OK, answer);
      } else {
        last = Robolectric.buildActivity(
            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
            .setup().get();
      }
    }
  }

  /** Runs the main looper until the wallpaper thread sets a bitmap other than the one given. */
  static Bitmap awaitWallpaper(Bitmap old) throws InterruptedException {
    WallpaperManager manager = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
    for (int i = 0; i < 100; i++) {
      Bitmap bitmap = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
      if (bitmap != null && bitmap != old) {
        return bitmap;
      }
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return null;
  }

  /** The text on a bubble toast. */
  static String text(Toast bubble) {
    return ((TextView) bubble.getView().findViewById(R.id.toast_text)).getText().toString();
  }
}
