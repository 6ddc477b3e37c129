package net.gddhy.sjbz;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.IOException;
import java.io.InputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Robolectric's own shadow of MediaStore.Images.Media, whose getBitmap answers a
 * blank 100x100 picture: this one decodes the URI's stream, as the framework does.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {
  @Implementation
  protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
    try (InputStream input = resolver.openInputStream(uri)) {
      return BitmapFactory.decodeStream(input);
    }
  }
}
