package b2;

import java.io.IOException;
import okhttp3.EventListener;
import okhttp3.Response;

/** Stands in for OkHttp's RealCall under its shrunk name; runs through okhttp3's. */
public final class v implements d_2 {
  final t a;
  final w_2 b;
  public EventListener e;
  public boolean h;
  public final a_2 c_3 = new a_2();

  public v(t client, w_2 request, boolean forWebSocket) {
    a = client;
    b = request;
  }

  /** Stands in for the call's timeout, which keeps the stack trace. */
  public static final class a_2 {
    public Object c_3;
  }

  /** Stands in for RealCall.AsyncCall: run, it executes the request and answers the callback. */
  public final class b_2 implements Runnable {
    final e_2 a;

    public b_2(e_2 callback) {
      a = callback;
    }

    @Override
    public void run() {
      try (Response response = v.this.a.a.newCall(b.a).execute()) {
        a.b(v.this, new y_2(response));
      } catch (IOException e) {
        a.a(v.this, e);
      }
    }
  }
}
