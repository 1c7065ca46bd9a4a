/*
 * Gives a new Handler bound to the main looper on every call.
 */
package app.fonts;

import android.os.Handler;
import android.os.Looper;

class MainThreadHandler {

    static Handler get() {
        return new Handler(Looper.getMainLooper());
    }
}
