package b2;

import okhttp3.Request;

/** Stands in for OkHttp's Request under its shrunk name; wraps okhttp3's. */
public final class w_2 {
  final Request a;

  w_2(Request request) {
    a = request;
  }

  /** Stands in for Request.Builder. */
  public static final class a_2 {
    final Request.Builder a = new Request.Builder();

    public a_2 d(r_2 url) {
      a.url(url.a);
      return this;
    }

    public w_2 a() {
      return new w_2(a.build());
    }
  }
}
