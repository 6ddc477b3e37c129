package b2;

import okhttp3.HttpUrl;

/** Stands in for OkHttp's HttpUrl under its shrunk name; wraps okhttp3's. */
public final class r_2 {
  final HttpUrl a;

  r_2(HttpUrl url) {
    a = url;
  }

  /** Stands in for HttpUrl.Builder. */
  public static final class a_2 {
    HttpUrl a;

    /** Parses the input, against the base when one is given. */
    public a_2 c(r_2 base, String input) {
      a = base == null ? HttpUrl.get(input) : base.a.resolve(input);
      return this;
    }

    public r_2 a() {
      return new r_2(a);
    }
  }
}
