package b2;

import java.io.InputStream;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/** Stands in for OkHttp's Response under its shrunk name; wraps okhttp3's. */
public final class y_2 {
  /** The body, null when there is none. */
  public final a_2 h;

  y_2(Response response) {
    h = response.body() == null ? null : new a_2(response.body());
  }

  /** Stands in for ResponseBody. */
  public static final class a_2 {
    final ResponseBody a;

    a_2(ResponseBody body) {
      a = body;
    }

    public b_2 A() {
      return new b_2(a.source());
    }
  }

  /** Stands in for BufferedSource. */
  public static final class b_2 {
    final BufferedSource a;

    b_2(BufferedSource source) {
      a = source;
    }

    /** Returns an InputStream of the source's bytes. */
    public InputStream w() {
      return a.inputStream();
    }
  }
}
