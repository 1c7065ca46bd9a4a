/*
 * Turns FontProvider entries back into FontsContractCompat.FontInfo objects, field by field, and
 * lets androidx build the typeface. This is the reverse of the mapping in FontsContract.
 */
package graphics;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.provider.FontsContractCompat;

import app.fonts.FontProvider;

/**
 * Builds a typeface from a provider's font files, through androidx.core.
 */
public class TypefaceCompat {

    public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
                                              FontProvider.FontEntry[] fonts, int style) {
        // fonts must not be null. An empty array gives an empty FontInfo array, which is passed on
        // as it is.
        FontsContractCompat.FontInfo[] infos = new FontsContractCompat.FontInfo[fonts.length];
        for (int i = 0; i < fonts.length; i++) {
            FontProvider.FontEntry font = fonts[i];
            infos[i] = new FontsContractCompat.FontInfo(font.getUri(), font.getTtcIndex(), font.getWeight(),
                    font.isItalic(), font.getResultCode());
        }
        // Fully qualified because this class shares its simple name with the androidx one.
        return androidx.core.graphics.TypefaceCompat.createFromFontInfo(context, cancellationSignal, infos, style);
    }
}
