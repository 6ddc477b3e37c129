package n0;

/** Stands in for androidx's DocumentFile under its shrunk name. */
public abstract class a_2 {
  /** Lists the document's children. */
  public abstract a_2[] b();
}
