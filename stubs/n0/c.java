package n0;

import android.content.Context;
import android.net.Uri;
import androidx.documentfile.provider.DocumentFile;

/** Stands in for androidx's TreeDocumentFile under its shrunk name. */
public class c extends a_2 {
  public final Context a;
  public final Uri b;

  /** Wraps the document URI of a tree. */
  public c(a_2 parent, Context context, Uri document) {
    a = context;
    b = document;
  }

  @Override
  public a_2[] b() {
    DocumentFile[] files = DocumentFile.fromTreeUri(a, b).listFiles();
    a_2[] children = new a_2[files.length];
    for (int i = 0; i < files.length; i++) {
      children[i] = new c(this, a, files[i].getUri());
    }
    return children;
  }
}
