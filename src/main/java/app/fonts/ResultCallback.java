/*
 * Every outcome is posted rather than called directly. The callback therefore runs later, on the
 * handler's thread, even when onResult is already called on that thread.
 */
package app.fonts;

import android.os.Handler;

import androidx.core.provider.FontsContractCompat.FontRequestCallback;

/**
 * Hands a load's result to the caller's FontCallback on the caller's handler, or on the main
 * thread when none was given. A load that threw has no result and is reported as -3.
 */
class ResultCallback {

    private final FontProvider.FontCallback callback;
    private final Handler handler;

    ResultCallback(FontProvider.FontCallback callback, Handler handler) {
        this.callback = callback;
        // Resolved once here, so every later onResult posts to the same thread.
        this.handler = handler != null ? handler : MainThreadHandler.get();
    }

    void onResult(final FontLoader.FontResult result) {
        if (result == null) {
            handler.post(() -> callback.onError(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR));
        } else if (result.isSuccess()) {
            handler.post(() -> callback.onFontLoaded(result.typeface));
        } else {
            handler.post(() -> callback.onError(result.resultCode));
        }
    }
}
