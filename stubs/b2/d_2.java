package b2;

/** Stands in for OkHttp's Call under its shrunk name. */
public interface d_2 {}
