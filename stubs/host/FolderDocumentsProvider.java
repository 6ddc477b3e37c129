package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * Stands in for the system's document storage, which Robolectric lacks: tree and document URIs
 * over a local folder, the files' paths as document ids. A plain provider, as Robolectric queries
 * in the old form that DocumentsProvider refuses; the start example and the tests register it.
 */
public class FolderDocumentsProvider extends ContentProvider {
  @Override
  public boolean onCreate() {
    return true;
  }

  /** A document's row, or its children's rows for a children URI. */
  @Override
  public Cursor query(
      Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    File file = file(uri);
    MatrixCursor cursor = new MatrixCursor(projection);
    if ("children".equals(uri.getLastPathSegment())) {
      for (File child : file.listFiles()) {
        addRow(cursor, child);
      }
    } else {
      addRow(cursor, file);
    }
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

  private static File file(Uri uri) {
    return new File(DocumentsContract.getDocumentId(uri));
  }

  /** Adds the file's id and its type: the directory type, or the one that its name tells. */
  private static void addRow(MatrixCursor cursor, File file) {
    cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, file.getPath()).add(Document.COLUMN_MIME_TYPE,
        file.isDirectory() ? Document.MIME_TYPE_DIR
            : URLConnection.guessContentTypeFromName(file.getName()));
  }
}
