package b2;

import java.util.ArrayDeque;
import java.util.concurrent.ExecutorService;

/** Stands in for OkHttp's Dispatcher under its shrunk name. */
public final class l_2 {
  /** The async calls that are ready to run; changed under this dispatcher's lock. */
  public final ArrayDeque<v.b_2> b = new ArrayDeque<>();
  final ExecutorService a;

  l_2(ExecutorService executor) {
    a = executor;
  }

  /** Promotes the ready calls and runs each on okhttp3's dispatcher threads. */
  public synchronized void b() {
    while (!b.isEmpty()) {
      a.execute(b.poll());
    }
  }
}
