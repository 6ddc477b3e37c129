package b2;

import java.io.IOException;

/** Stands in for OkHttp's Callback under its shrunk name. */
public interface e_2 {
  /** Called when the request could not be executed. */
  void a(d_2 call, IOException e);

  void b(d_2 call, y_2 response);
}
