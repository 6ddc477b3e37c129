package b2;

import okhttp3.EventListener;

/** Stands in for OkHttp's EventListener.Factory under its shrunk name. */
public final class o {
  public final EventListener a = EventListener.NONE;
}
