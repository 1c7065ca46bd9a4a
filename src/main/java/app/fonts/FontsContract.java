/*
 * Fetches a provider's fonts for a FontRequest through FontsContractCompat and repackages the
 * answer as FontProvider's own result types, so the rest of the font code never handles the
 * androidx result classes.
 */
package app.fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CancellationSignal;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

/**
 * Asks a font provider for the fonts of a request, through androidx.core.
 */
class FontsContract {

    static FontProvider.FontFamilyResult fetchFonts(Context context, FontRequest request, CancellationSignal cancellationSignal)
            throws PackageManager.NameNotFoundException {
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, cancellationSignal, request);
        FontsContractCompat.FontInfo[] infos = result.getFonts();
        FontProvider.FontEntry[] entries = null;
        // When getFonts returns null, entries stays null and the result carries only the status
        // code, so callers must be ready for a null font array.
        if (infos != null) {
            entries = new FontProvider.FontEntry[infos.length];
            for (int i = 0; i < infos.length; i++) {
                FontsContractCompat.FontInfo info = infos[i];
                // Each entry keeps its FontInfo's index, so font order and each font's own result
                // code pass through unchanged.
                entries[i] = FontProvider.FontEntry.create(info.getUri(), info.getTtcIndex(), info.getWeight(),
                        info.isItalic(), info.getResultCode());
            }
        }
        return FontProvider.FontFamilyResult.create(result.getStatusCode(), entries);
    }
}
