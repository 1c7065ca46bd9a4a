/*
 * Loads typefaces for font requests and keeps up to sixteen of them in an LRU cache keyed by
 * request identifier and style. loadFont checks the cache, fetches the font family through
 * FontsContract.fetchFonts, maps the result to a status code, and builds a Typeface that it caches
 * only on success. requestFontAsync runs that load on a background executor and merges concurrent
 * requests for one key, so a single load feeds every waiting callback. requestFontSync runs the
 * load on the calling thread, or on the executor with a timeout. pendingRequests is read and
 * written only while holding lock.
 */
package app.fonts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.core.provider.FontsContractCompat.FontRequestCallback;
import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

class FontLoader {
    static final LruCache<String, Typeface> typefaceCache = new LruCache<>(16);
    /**
     * A single-thread pool named "fonts-androidx" with priority 10, whose idle thread stops after
     * 10000 ms. It is used when no executor is supplied, and for every sync load with a timeout.
     */
    private static final ExecutorService executor = ThreadUtils.createBackgroundExecutor("fonts-androidx", 10, 10000);
    static final Object lock = new Object();
    /**
     * Maps a cache key to the consumers waiting on the load in flight for it. A key is present
     * only between the first request and the delivery of its result.
     */
    static final SimpleArrayMap<String, ArrayList<Consumer<FontResult>>> pendingRequests = new SimpleArrayMap<>();

    /**
     * Identifier "abc" with style 1 gives "abc-1", so the same font in two styles is cached and
     * deduplicated separately.
     */
    private static String createCacheKey(FontRequest req, int style) {
        return req.getIdentifier() + "-" + style;
    }

    // Reduces a fetch result to one status code; 0 means every returned font is usable.
    @SuppressLint("WrongConstant")
    private static int resolveFontStatus(FontProvider.FontFamilyResult result) {
        // A failed fetch becomes FAIL_REASON_WRONG_CERTIFICATES for wrong certificates and
        // FAIL_REASON_FONT_LOAD_ERROR for any other status.
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            return result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_WRONG_CERTIFICATES
                    ? FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR : FontRequestCallback.FAIL_REASON_WRONG_CERTIFICATES;
        }
        else {
            FontProvider.FontEntry[] fonts = result.getFonts();
            if (fonts != null && fonts.length != 0) {
                for (FontProvider.FontEntry font : fonts) {
                    int resCode = font.getResultCode();
                    // The first entry that is not OK decides the result. A negative code becomes a
                    // load error, and a positive one such as 3 is returned unchanged.
                    if (resCode != FontsContractCompat.Columns.RESULT_CODE_OK)
                        return resCode < 0 ? FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR : resCode;
                }
                return FontRequestCallback.RESULT_OK;
            }
            else
                return FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND;
        }
    }

    static FontResult loadFont(String key, Context context, FontRequest request, int style) {
        LruCache<String, Typeface> cached = typefaceCache;
        Typeface typeface = cached.get(key);
        if (typeface != null)
            return new FontResult(typeface);
        FontProvider.FontFamilyResult result;
        try {
            result = FontsContract.fetchFonts(context, request, null);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return new FontResult(FontRequestCallback.FAIL_REASON_PROVIDER_NOT_FOUND);
        }
        int fontStatus = resolveFontStatus(result);
        if (fontStatus != FontRequestCallback.RESULT_OK)
            return new FontResult(fontStatus);
        typeface = graphics.TypefaceCompat.createFromFontInfo(context, null, result.getFonts(), style);
        // Only successes are cached, so a failed key is fetched again on the next request.
        if (typeface != null) {
            cached.put(key, typeface);
            return new FontResult(typeface);
        }
        else return new FontResult(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
    }

    static Typeface requestFontAsync(final Context context, final FontRequest request, final int style, Executor executor, final ResultCallback callback) {
        final String key = createCacheKey(request, style);
        Typeface typeface = FontLoader.typefaceCache.get(key);
        // On a cache hit the callback runs at once on the calling thread and the typeface is
        // returned. Every other path returns null and reports the result later.
        if (typeface != null) {
            callback.onResult(new FontLoader.FontResult(typeface));
            return typeface;
        }
        Consumer<FontResult> resultReceiver = new Consumer<FontResult>() {
            @Override
            public void accept(FontLoader.FontResult fontResult) {
                callback.onResult(fontResult);
            }
        };
        synchronized (lock) {
            SimpleArrayMap<String, ArrayList<Consumer<FontResult>>> requests = pendingRequests;
            ArrayList<Consumer<FontResult>> list = requests.get(key);
            // A load for this key is already running, so this caller only queues its consumer and
            // starts nothing.
            if (list != null) {
                list.add(resultReceiver);
                return null;
            }
            else {
                list = new ArrayList<>();
                list.add(resultReceiver);
                requests.put(key, list);
            }
        }
        Callable<FontResult> callable = new Callable<FontResult>() {
            @Override
            public FontResult call() {
                return loadFont(key, context, request, style);
            }
        };
        if (executor == null)
            executor = FontLoader.executor;
        ThreadUtils.executeAsync(executor, callable, new Consumer<FontResult>() {
            @Override
            public void accept(FontLoader.FontResult fontResult) {
                ArrayList<Consumer<FontResult>> list;
                synchronized (lock) {
                    SimpleArrayMap<String, ArrayList<Consumer<FontResult>>> requests = pendingRequests;
                    list = requests.get(key);
                    if (list == null) {
                        return;
                    }
                    // The entry is removed before the consumers run, so a request arriving
                    // afterwards starts a new load instead of joining a finished list. The
                    // consumers are called outside the lock.
                    requests.remove(key);
                }
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).accept(fontResult);
                }
            }
        });
        return null;
    }

    static Typeface requestFontSync(final Context context, final FontRequest request, final ResultCallback callback, final int style, int timeout) {
        final String id = createCacheKey(request, style);
        Typeface typeface = FontLoader.typefaceCache.get(id);
        if (typeface != null) {
            callback.onResult(new FontLoader.FontResult(typeface));
            return typeface;
        }
        // A timeout of -1 loads on the calling thread and waits as long as the load takes.
        if (timeout == -1) {
            FontLoader.FontResult result = loadFont(id, context, request, style);
            callback.onResult(result);
            return result.typeface;
        }
        Callable<FontResult> callable = new Callable<FontResult>() {
            @Override
            public FontResult call() {
                return loadFont(id, context, request, style);
            }
        };
        try {
            // A timeout surfaces as InterruptedException and is reported as a load error. The
            // submitted load is not cancelled and may still fill the cache. An exception inside
            // loadFont comes out as a RuntimeException without calling the callback.
            FontLoader.FontResult result = ThreadUtils.executeSync(executor, callable, timeout);
            callback.onResult(result);
            return result.typeface;
        } catch (InterruptedException e) {
            callback.onResult(new FontLoader.FontResult(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR));
            return null;
        }
    }

    /**
     * Holds either a typeface with RESULT_OK, or a failure code with a null typeface.
     */
    final static class FontResult {
        final int resultCode;
        final Typeface typeface;

        FontResult(int resultCode) {
            this.typeface = null;
            this.resultCode = resultCode;
        }

        @SuppressLint("WrongConstant")
        FontResult(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = FontRequestCallback.RESULT_OK;
        }

        @SuppressLint("WrongConstant")
        boolean isSuccess() {
            return resultCode == FontRequestCallback.RESULT_OK;
        }
    }
}
