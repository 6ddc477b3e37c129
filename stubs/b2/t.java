package b2;

import okhttp3.OkHttpClient;

/** Stands in for OkHttp's OkHttpClient under its shrunk name; wraps okhttp3's. */
public final class t {
  final OkHttpClient a;
  /** The dispatcher of the client's calls. */
  public final l_2 b;
  public final o g = new o();

  public t(b_2 builder) {
    a = builder.a.build();
    b = new l_2(a.dispatcher().executorService());
  }

  /** Stands in for OkHttpClient.Builder. */
  public static final class b_2 {
    final OkHttpClient.Builder a = new OkHttpClient.Builder();
  }
}
