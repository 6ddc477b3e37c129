package n0;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import androidx.documentfile.provider.DocumentFile;

/** Stands in for androidx's DocumentsContractApi19 under its shrunk name. */
public final class b_2 {
  /** Returns the document's raw MIME type, the directory type included. */
  public static String b(Context context, Uri document) {
    DocumentFile file = DocumentFile.fromSingleUri(context, document);
    return file.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : file.getType();
  }
}
