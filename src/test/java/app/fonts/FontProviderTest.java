/*
 * Robolectric tests for FontProvider.getFont against an in-process content provider registered
 * under a test authority and signed with a fixed certificate. Each test starts with a fresh
 * provider, a zero query counter and an empty FontLoader.typefaceCache. Each then checks the
 * returned typeface, what reaches a FontCallback once the main looper runs, and how many provider
 * queries happened. Together they cover blocking loads cached by identifier and style, several
 * non-blocking callers sharing one load, and failure codes that are reported but never cached.
 */
package app.fonts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat.Columns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class FontProviderTest {

    private static final String AUTHORITY = "app.fonts.test";
    /**
     * Set as the app package's signature and passed in every request by default. A request
     * carrying any other bytes fails the certificate check and is reported as -2.
     */
    private static final byte[] CERTIFICATE = {1, 2, 3, 4};

    /** A font provider serving one font file copied from this machine; "none" finds nothing, "broken" a bad query. */
    public static class TestFontProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance. installProvider resets it, and
         * tests read it to count the fetches that reached the provider.
         */
        static int queries;
        static File font;
        /**
         * Starts at zero so queries run at once. A test swaps in a latch of one to hold every
         * query until it counts down.
         */
        static CountDownLatch held = new CountDownLatch(0);

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            queries++;
            try {
                // This blocks the loading thread, not the test thread, so non-blocking callers can
                // register while the load is still pending.
                held.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{Columns._ID, Columns.FILE_ID, Columns.TTC_INDEX,
                    Columns.VARIATION_SETTINGS, Columns.WEIGHT, Columns.ITALIC, Columns.RESULT_CODE});
            // Rows use file id 1, TTC index 0, weight 400 and upright. The result code column is
            // what the failure test sees reported for "broken".
            if (!selectionArgs[0].equals("none")) {
                int code = selectionArgs[0].equals("broken") ? Columns.RESULT_CODE_MALFORMED_QUERY : Columns.RESULT_CODE_OK;
                cursor.addRow(new Object[]{1, 1, 0, null, 400, 0, code});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Every file id opens the same temp copy, read-only.
                return ParcelFileDescriptor.open(font, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            return "font/ttf";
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
    }

    /** Keeps what a FontCallback was told. */
    static class Results extends FontProvider.FontCallback {
        /**
         * Typefaces and integer codes are kept in arrival order, so one list can be compared
         * against the expected sequence.
         */
        final List<Object> received = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onFontLoaded(Typeface typeface) {
            received.add(typeface);
        }

        @Override
        public void onError(int fontResultStatus) {
            received.add(fontResultStatus);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installProvider() throws Exception {
        // The resource is copied to a real file because openFile needs a File for
        // ParcelFileDescriptor.open.
        File font = File.createTempFile("test-font", ".ttf");
        try (InputStream in = getClass().getResourceAsStream("test-font.ttf")) {
            Files.copy(in, font.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        TestFontProvider.font = font;
        TestFontProvider.queries = 0;
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.packageName = context.getPackageName();
        info.name = TestFontProvider.class.getName();
        // Creates the provider with this info, then registers it with the shadow package manager
        // so that authority lookups find it.
        Robolectric.buildContentProvider(TestFontProvider.class).create(info);
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        // Gives the app package the certificate the requests expect, so signature matching passes.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature(CERTIFICATE)};
        // The cache is static. Without eviction, a typeface from an earlier test would skip the
        // query and throw off the query counts.
        FontLoader.typefaceCache.evictAll();
    }

    private FontRequest request(String query) {
        return request(AUTHORITY, query, CERTIFICATE);
    }

    private FontRequest request(String authority, String query, byte[] certificate) {
        // One certificate set holding one certificate; the provider package is this app's own
        // package.
        return new FontRequest(authority, context.getPackageName(), query,
                Collections.singletonList(Collections.singletonList(certificate)));
    }

    private static void waitFor(Results results, int count) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about two seconds, running posted main-looper tasks each
        // round. On timeout it returns quietly and leaves the assertions to fail.
        for (int i = 0; i < 200 && results.received.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void blockingFetchLoadsCachesUnderIdentifierAndStyleAndReportsOnTheMainThread() throws InterruptedException {
        Results results = new Results();
        FontRequest request = request("Mono");
        // The blocking call returns the typeface directly, yet the callback is only posted. The
        // list stays empty until the main looper runs.
        Typeface typeface = FontProvider.getFont(context, request, Typeface.NORMAL, true, -1, null, results);
        assertNotNull(typeface);
        // The cache key is the identifier, a dash and the style, so NORMAL gives identifier-0.
        assertSame(typeface, FontLoader.typefaceCache.get(request.getIdentifier() + "-0"));
        assertTrue(results.received.isEmpty());
        waitFor(results, 1);
        assertEquals(Collections.singletonList(typeface), results.received);

        // A repeat with the same style comes from the cache, so the count stays at one. BOLD is a
        // different key, so it queries again, making two.
        assertSame(typeface, FontProvider.getFont(context, request, Typeface.NORMAL, true, -1, null, results));
        assertEquals(1, TestFontProvider.queries);
        Typeface bold = FontProvider.getFont(context, request, Typeface.BOLD, true, 5000, null, results);
        assertNotNull(bold);
        assertEquals(2, TestFontProvider.queries);
    }

    @Test
    public void nonBlockingCallersShareOneLoad() throws InterruptedException {
        Results first = new Results();
        Results second = new Results();
        FontRequest request = request("Mono");
        TestFontProvider.held = new CountDownLatch(1);
        // With the provider held, both non-blocking calls return null at once. The second joins
        // the pending load rather than starting its own, as the single query shows.
        assertNull(FontProvider.getFont(context, request, Typeface.NORMAL, false, 0, null, first));
        assertNull(FontProvider.getFont(context, request, Typeface.NORMAL, false, 0, null, second));
        TestFontProvider.held.countDown();
        waitFor(first, 1);
        waitFor(second, 1);
        assertTrue(first.received.get(0) instanceof Typeface);
        // Both callbacks receive the very same Typeface object from the one load.
        assertSame(first.received.get(0), second.received.get(0));
        assertEquals(1, TestFontProvider.queries);
    }

    @Test
    public void failuresAreReportedWithFontLoaderCodesAndNotCached() throws InterruptedException {
        Results results = new Results();
        // The unknown authority gives -1 and the wrong certificate gives -2, both without
        // querying. "none" gives 1 from the empty result, and "broken" passes the provider's
        // malformed-query code through.
        FontProvider.getFont(context, request("missing.authority", "Mono", CERTIFICATE), 0, true, -1, null, results);
        FontProvider.getFont(context, request(AUTHORITY, "Mono", new byte[]{9}), 0, true, -1, null, results);
        FontProvider.getFont(context, request("none"), 0, true, -1, null, results);
        FontProvider.getFont(context, request("broken"), 0, true, -1, null, results);
        // The second "broken" call queries again because failures are not cached. With "none" that
        // makes three queries, since the first two requests never reach the provider.
        FontProvider.getFont(context, request("broken"), 0, true, -1, null, results);
        waitFor(results, 5);
        assertEquals(java.util.Arrays.asList(-1, -2, 1, Columns.RESULT_CODE_MALFORMED_QUERY, Columns.RESULT_CODE_MALFORMED_QUERY),
                results.received);
        assertEquals(3, TestFontProvider.queries);
    }
}
