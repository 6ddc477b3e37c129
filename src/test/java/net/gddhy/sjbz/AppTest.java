/*
 * The tests drive the app through Robolectric as a user would: each builds real activities, runs
 * the main looper, then reads back the latest toast, the bitmap held by the shadow
 * WallpaperManager, the "data" and "history" preferences and the shadow alarm list. Local pictures
 * are PNGs that image() draws into a temporary folder, reached through the document storage that
 * StartExample.register sets up; online pictures come from an in-process HttpServer. Since
 * messages and the wallpaper arrive after the activity starts, launch() and awaitWallpaper poll
 * the main looper rather than checking once.
 */
package net.gddhy.sjbz;

import static net.gddhy.sjbz.StartExample.awaitWallpaper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.widget.*;
import androidx.preference.PreferenceManager;
import com.hy.sjbz.*;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Each thing the app does, started as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
  /**
   * A fresh folder for each test, removed afterwards, so pictures from one test never reach
   * another.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * The default preferences hold what the settings screen writes ("壁纸来源", "onlineAPI",
   * "autoSetInterval"); "history" holds "now" and "last", the current and previous picture.
   */
  private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
  private final SharedPreferences history =
      context.getSharedPreferences("history", Context.MODE_PRIVATE);
  private final ShadowAlarmManager alarms =
      shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

  // A PNG, red in its top-left quarter and blue elsewhere.
  private static File image(File folder, String name, int width, int height) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    Canvas canvas = new Canvas(bitmap);
    // Clipping first makes drawColor fill only the top-left quarter: for 40x30 that is the
    // rectangle 0..20 by 0..15.
    canvas.clipRect(0, 0, width / 2, height / 2);
    canvas.drawColor(Color.RED);
    File file = new File(folder, name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless and ignores the quality argument, so decoded pixels match the drawn
      // colours exactly.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }

  // Whether the quarter (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right) is red.
  private static boolean red(Bitmap bitmap, int quarter) {
    // quarter % 2 picks the column and quarter / 2 the row; for quarter 3 on 40x20 this samples x
    // = 10*3 = 30, y = 5*3 = 15, the centre of the bottom-right quarter.
    int pixel = bitmap.getPixel(bitmap.getWidth() / 4 * (1 + quarter % 2 * 2),
        bitmap.getHeight() / 4 * (1 + quarter / 2 * 2));
    return Color.red(pixel) > 200 && Color.blue(pixel) < 50;
  }

  // Saves the folder as SettingActivity does.
  private void save(File picked) {
    // commit() writes at once, so the next launch already reads the new folder.
    context.getSharedPreferences("data", Context.MODE_PRIVATE)
        .edit().putString("uri", StartExample.register(picked).toString()).commit();
  }

  private static String lastToast() {
    // A bubble toast carries a custom view whose text lives in toast_text; a plain Toast has no
    // view, so its text comes from the shadow.
    return ShadowToast.getLatestToast().getView() == null
        ? ShadowToast.getTextOfLatestToast() : StartExample.text(ShadowToast.getLatestToast());
  }

  // Starts the activity and runs the main looper until it shows a message, which it returns.
  private static String launch(Class<? extends Activity> type) throws InterruptedException {
    // Counting toasts before the start lets the loop wait for a new one even when its text repeats
    // the previous message.
    int shown = ShadowToast.shownToastCount();
    Robolectric.buildActivity(type).setup();
    // At most 200 rounds of 25 ms, about five seconds; on timeout the last older toast is returned
    // and the caller's assertion fails on it.
    for (int i = 0; i < 200 && ShadowToast.shownToastCount() == shown; i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return lastToast();
  }

  @Test
  public void newUserPicksFolderAndGetsOneOfItsImages() throws Exception {
    for (String name : new String[] {"a.png", "b.png", "c.png"}) {
      image(folder.getRoot(), name, 40, 30);
    }
    // The text file must never be chosen; the endsWith(".png") check below holds that.
    new File(folder.getRoot(), "notes.txt").createNewFile();
    Uri tree = StartExample.register(folder.getRoot());

    // With no saved folder the app prompts and starts the system folder picker, which runStarted
    // answers with the tree.
    assertEquals("请设先置默认图片目录", launch(MainActivity.class));
    StartExample.runStarted(tree);

    assertEquals(tree.toString(),
        context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("uri", ""));
    assertEquals("设置中", lastToast());
    assertTrue(history.getString("now", "").endsWith(".png"));
    ImageView picture = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_image);
    // assertSame requires the bubble to show the very bitmap object that became the wallpaper.
    assertSame(((BitmapDrawable) picture.getDrawable()).getBitmap(), awaitWallpaper(null));
  }

  @Test
  public void lastActivityBringsBackThePreviousImage() throws Exception {
    save(image(folder.newFolder(), "a.png", 40, 30).getParentFile());
    launch(MainActivity.class);
    Bitmap first = awaitWallpaper(null);
    File b = image(folder.newFolder(), "b.png", 20, 50);
    save(b.getParentFile());
    launch(MainActivity.class);
    Bitmap second = awaitWallpaper(first);
    String now = history.getString("now", "");

    // After the two launches "now" is b.png (20 wide) and "last" a.png, so LastActivity must
    // restore the 40-wide picture and move b's entry into "last".
    assertEquals("设置中", launch(LastActivity.class));
    assertEquals(40, awaitWallpaper(second).getWidth());
    assertTrue(history.getString("now", "").endsWith("a.png"));
    assertEquals(now, history.getString("last", ""));
    // With b deleted, "last" points at a missing file; the step must fail and leave "now" on
    // a.png.
    assertTrue(b.delete());
    assertEquals("文件获取失败，请检查设置", launch(LastActivity.class));
    assertTrue(history.getString("now", "").endsWith("a.png"));
  }

  @Test
  public void wallpaperActivityMirrorsFlipsTurnsAndSets() throws Exception {
    save(image(folder.getRoot(), "a.png", 40, 20).getParentFile());
    launch(MainActivity.class);
    Bitmap set = awaitWallpaper(null);

    Activity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    ImageView image = dialog.findViewById(R.id.image);
    int[] buttons = {R.id.button_1, R.id.button_2, R.id.button_3};
    int[] redQuarter = {1, 3, 1}; // 镜像后右上，翻转后右下，逆时针旋转后右上
    // Each click transforms the picture already shown, not the original, so the red quarter goes
    // top-left, top-right, bottom-right, then back to top-right after the counter-clockwise turn.
    for (int i = 0; i < 3; i++) {
      dialog.findViewById(buttons[i]).performClick();
      Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
      assertEquals(i < 2 ? 40 : 20, shown.getWidth());
      assertEquals(i < 2 ? 20 : 40, shown.getHeight());
      assertTrue("step " + i, red(shown, redQuarter[i]) && !red(shown, 0));
    }
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

    // The wallpaper keeps the last transformation, red in the top-right quarter.
    assertTrue(red(awaitWallpaper(set), 1));
    assertEquals("设置中", lastToast());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void localFailuresAreTold() throws Exception {
    new File(folder.getRoot(), "notes.txt").createNewFile();
    save(folder.getRoot());
    // A folder holding only a text file gives no picture; with "now" still empty,
    // WallpaperActivity then has nothing to show.
    assertEquals("文件获取失败，请检查设置", launch(MainActivity.class));
    assertEquals("无数据", launch(WallpaperActivity.class));
    // A "now" naming a provider that is not registered cannot be opened.
    history.edit().putString("now", "content://gone/a.png").commit();
    assertEquals("文件获取失败，请检查设置", launch(WallpaperActivity.class));

    Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
    // Answers the folder picker with RESULT_CANCELED and no data, as pressing back would.
    shadowOf(setting).receiveResult(
        shadowOf(setting).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    assertEquals("已取消选择", lastToast());

    settings.edit().putString("壁纸来源", "1").commit();
    // Filling the history makes the online-source check, not the empty history, produce the
    // message.
    history.edit().putString("now", "x").putString("last", "y").commit();
    assertEquals("在线壁纸不支持", launch(LastActivity.class));
    assertEquals("在线壁纸不支持", launch(WallpaperActivity.class));
  }

  private String launchOnline(String api) throws InterruptedException {
    settings.edit().putString("壁纸来源", "1").putString("onlineAPI", api).commit();
    return launch(MainActivity.class);
  }

  @Test
  public void onlineApiImageBecomesTheWallpaper() throws Exception {
    byte[] png = Files.readAllBytes(image(folder.getRoot(), "a.png", 30, 60).toPath());
    // Port 0 lets the system pick a free port, read back below.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // Any other path answers one byte that no decoder reads as a picture, which gives the
      // "在线图片获取失败" case.
      byte[] body = exchange.getRequestURI().getPath().equals("/a.png") ? png : new byte[] {1};
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    String address = "127.0.0.1:" + server.getAddress().getPort();

    assertEquals("设置中", launchOnline("http://" + address + "/a.png"));
    Bitmap first = awaitWallpaper(null);
    assertEquals(60, first.getHeight());
    assertEquals("设置中", launchOnline("ws://" + address + "/a.png"));
    assertNotNull(awaitWallpaper(first));

    assertEquals("请填写在线壁纸api", launchOnline(""));
    assertEquals("在线图片获取失败", launchOnline("http://" + address + "/text"));
    server.stop(0);
  }

  // Opens ToastSetActivity, presses the button and returns the positive button's word.
  private static String pressInToastSet(int which) {
    Robolectric.buildActivity(ToastSetActivity.class).setup();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The word is read before the click: "禁用" while the bubble is on, "启用" while it is off.
    String word = dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString();
    dialog.getButton(which).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return word;
  }

  private static boolean messageIsBubble() throws InterruptedException {
    assertEquals("无数据", launch(LastActivity.class));
    return ShadowToast.getLatestToast().getView() != null;
  }

  @Test
  public void toastSwitchTurnsTheBubbleOffAndOn() throws Exception {
    assertTrue(messageIsBubble());
    // The negative button leaves the setting unchanged.
    assertEquals("禁用", pressInToastSet(AlertDialog.BUTTON_NEGATIVE));
    assertTrue(messageIsBubble());

    assertEquals("禁用", pressInToastSet(AlertDialog.BUTTON_POSITIVE));
    assertEquals("已保存设置", lastToast());
    assertFalse(messageIsBubble());

    assertEquals("启用", pressInToastSet(AlertDialog.BUTTON_POSITIVE));
    assertTrue(messageIsBubble());
  }

  private void launchWithInterval(String minutes) throws InterruptedException {
    settings.edit().putString("autoSetInterval", minutes).commit();
    launch(MainActivity.class);
  }

  @Test
  public void alarmOpensTheAutoSetStepWhileTheIntervalIsOn() throws Exception {
    launchWithInterval("60");
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
    assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
    // The first trigger lies about one interval ahead; the minute of slack absorbs time spent in
    // the test.
    assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > AlarmManager.INTERVAL_HOUR - 60000);
    // The intent the alarm would open, reused below to start the auto-set step as the alarm does.
    Intent opened = shadowOf(alarm.operation).getSavedIntent();

    launchWithInterval("0");
    assertNull(alarms.peekNextScheduledAlarm());

    settings.edit().putString("autoSetInterval", "60").commit();
    save(image(folder.getRoot(), "a.png", 40, 30).getParentFile());
    // The interval is back on and a folder saved before the alarm's activity runs; it must still
    // set a wallpaper, finish, and leave no alarm scheduled.
    Activity auto = Robolectric.buildActivity(AutoSetWallpaperActivity.class, opened).setup().get();
    assertNotNull(awaitWallpaper(null));
    assertTrue(auto.isFinishing());
    assertNull(alarms.peekNextScheduledAlarm());
  }

  // Taps the settings screen's row and returns the dialog that it opens.
  private static AlertDialog tap(ListView list, int row) {
    // getView builds the row that performItemClick passes on; the row number doubles as the id.
    list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private static void choose(ListView list, int row, int item) {
    tap(list, row).getListView().performItemClick(null, item, item);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void settingsScreenDrivesTheNextLaunch() throws Exception {
    PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
    ListView list = activity.getListView();
    // Three rows in order: source, online API, interval.
    assertEquals(3, list.getAdapter().getCount());

    choose(list, 0, 1); // 在线
    int closed;
    // The socket is closed before use, so its port is free and nothing listens there; connecting
    // is refused, giving "壁纸获取失败" rather than the bad-data message.
    try (ServerSocket socket = new ServerSocket(0)) {
      closed = socket.getLocalPort();
    }
    AlertDialog api = tap(list, 1);
    ((EditTextPreference) activity.findPreference("onlineAPI"))
        .getEditText().setText("http://127.0.0.1:" + closed + "/a.png");
    api.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    choose(list, 2, 1); // 每小时

    assertEquals("壁纸获取失败", launch(MainActivity.class)); // 无人监听的端口
    assertEquals(AlarmManager.INTERVAL_HOUR, alarms.peekNextScheduledAlarm().getIntervalMs());
  }
}
