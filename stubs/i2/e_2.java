package i2;

import okhttp3.internal.platform.Platform;

/** Stands in for OkHttp's Platform under its shrunk name; hands on to okhttp3's. */
public class e_2 {
  /** The platform the app runs on. */
  public static final e_2 a = new e_2();

  /** Returns a stack trace for a closeable left open, to be told by the closer's name. */
  public Object j(String closer) {
    return Platform.Companion.get().getStackTraceForCloseable(closer);
  }
}
