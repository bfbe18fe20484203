/*
 * Runs one round trip against the picture store through OSSUtils. A file is put under headPhoto/,
 * fetched over HTTP from the URL that getUrlByObjectKey builds, decoded and checked, then deleted,
 * after which the same URL must answer 404. The AtomicReference done carries each asynchronous
 * callback's outcome to the test thread and is cleared between the two operations.
 */
package com.coder.fouryear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.coder.fouryear.utils.OSSUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

/** The picture store: what OSSUtils uploads comes back through its signed URL, until deleted. */
public class BackendTest extends AppTest {

    @Test
    public void pictureUploadsLoadsAndDeletes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = picture("p.png");
        OSSUtils oss = OSSUtils.getInstance(context);
        // Holds null until one of the two callbacks runs, which is the condition the wait below
        // polls for.
        AtomicReference<String> done = new AtomicReference<>();
        oss.putFile(file.getPath(), "headPhoto/", "p.jpg",
                (request, result) -> done.set(result.getETag()),
                (request, client, service) -> done.set("failed"));
        waitUntil("upload", () -> done.get() != null);
        assertNotNull(done.get());

        HttpURLConnection get = (HttpURLConnection) new URL(
                oss.getUrlByObjectKey("headPhoto/p.jpg")).openConnection();
        Bitmap loaded = BitmapFactory.decodeStream(get.getInputStream());
        assertEquals(40, loaded.getWidth());
        // Masking with 0xf0f0f0 keeps only the high four bits of red, green and blue and drops
        // alpha, so small colour shifts after decoding don't fail the comparison.
        assertEquals(PICTURE_COLOR & 0xf0f0f0, loaded.getPixel(20, 15) & 0xf0f0f0);

        // Cleared so the delete wait cannot pass on the value left by the upload.
        done.set(null);
        oss.deleteFile("headPhoto/", "p.jpg", (request, result) -> done.set("deleted"),
                (request, client, service) -> done.set("failed"));
        waitUntil("delete", () -> done.get() != null);
        assertEquals("deleted", done.get());
        get = (HttpURLConnection) new URL(oss.getUrlByObjectKey("headPhoto/p.jpg")).openConnection();
        assertEquals(404, get.getResponseCode());
    }
}
