/*
 * Public entry point for font loading, plus the value types it passes around. getFont wraps the
 * caller's FontCallback and Handler in a ResultCallback and hands the request to FontLoader,
 * blocking or not as asked. FontFamilyResult carries a fetch status and its font entries,
 * FontEntry describes one font file, and FontCallback is the base type callers extend to receive
 * the outcome.
 */
package app.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;

import androidx.core.provider.FontRequest;
import androidx.core.util.Preconditions;

public class FontProvider {

    public static Typeface getFont(Context context, FontRequest request, int style, boolean isBlockingFetch, final int timeout, Handler handler, final FontProvider.FontCallback fontCallback) {
        ResultCallback callback = new ResultCallback(fontCallback, handler);
        // A blocking fetch returns the loaded typeface, or null on failure or timeout. A
        // non-blocking fetch ignores timeout, uses FontLoader's default executor, and returns
        // non-null only on a cache hit.
        return isBlockingFetch ?
                FontLoader.requestFontSync(context, request, callback, style, timeout) :
                FontLoader.requestFontAsync(context, request, style, null, callback);
    }

    public static class FontFamilyResult {
        private final FontEntry[] fonts;
        private final int statusCode;

        @Deprecated
        public FontFamilyResult(int statusCode, FontEntry[] entries) {
            this.statusCode = statusCode;
            // The array is kept as given and may be null. FontLoader treats null or empty as font
            // not found.
            this.fonts = entries;
        }

        static FontFamilyResult create(int statusCode, FontEntry[] entries) {
            return new FontFamilyResult(statusCode, entries);
        }

        public FontEntry[] getFonts() {
            return this.fonts;
        }

        public int getStatusCode() {
            return this.statusCode;
        }
    }


    public static class FontEntry {
        private final int resultCode;
        private final boolean italic;
        private final int weight;
        private final int ttcIndex;
        private final Uri uri;

        @Deprecated
        public FontEntry(Uri uri, int ttcIndex, int weight, boolean isItalic, int resultCode) {
            // A null uri throws NullPointerException here, so every entry has a uri.
            this.uri = Preconditions.checkNotNull(uri);
            this.ttcIndex = ttcIndex;
            this.weight = weight;
            this.italic = isItalic;
            this.resultCode = resultCode;
        }

        static FontEntry create(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            return new FontEntry(uri, ttcIndex, weight, italic, resultCode);
        }

        public int getResultCode() {
            return resultCode;
        }

        public int getTtcIndex() {
            return ttcIndex;
        }

        public Uri getUri() {
            return this.uri;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isItalic() {
            return italic;
        }
    }

    public static class FontCallback {

        // Subclasses override both methods; the base versions are not meant to run.
        public void onError(int fontResultStatus) {
            // throw null raises NullPointerException, so calling a method that was not overridden
            // fails at once.
            throw null;
        }

        public void onFontLoaded(Typeface typeface) {
            throw null;
        }

    }


}
