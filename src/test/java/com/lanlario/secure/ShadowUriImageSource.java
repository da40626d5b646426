package com.lanlario.secure;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.ContentResolver;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import java.io.IOException;
import java.io.InputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's legacy graphics cannot make an image decoder from a file descriptor on SDK 31+, the
 * way ImageView.setImageURI opens a file or content Uri. This reads the Uri as a stream instead, a
 * path the platform also takes, so that the media rows show their images.
 */
@Implements(className = "android.graphics.ImageDecoder$ContentResolverSource", minSdk = Build.VERSION_CODES.S,
        isInAndroidSdk = false)
public class ShadowUriImageSource {
    @RealObject private ImageDecoder.Source source;

    @Implementation
    protected ImageDecoder createImageDecoder(boolean preferAnimation) throws IOException {
        ContentResolver resolver = ReflectionHelpers.getField(source, "mResolver");
        Uri uri = ReflectionHelpers.getField(source, "mUri");
        return ReflectionHelpers.callStaticMethod(ImageDecoder.class, "createFromStream",
                from(InputStream.class, resolver.openInputStream(uri)), from(boolean.class, true),
                from(boolean.class, preferAnimation), from(ImageDecoder.Source.class, source));
    }
}
