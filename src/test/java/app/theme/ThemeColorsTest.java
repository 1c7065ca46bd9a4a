/*
 * Checks ThemeColors inside a context themed with AppTheme, where colorPrimary is expected to be
 * the blue_gray colour. Set attributes resolve to that colour. An attribute the theme lacks yields
 * the caller's fallback or an IllegalArgumentException naming it. Overlay and blend mix two
 * colours into one.
 */
package app.theme;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backcontrol.backbutton.henilshahapps.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {

    /**
     * Wrapping the application in AppTheme makes every lookup below resolve against that style
     * rather than the application's own theme.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final int primary = context.getResources().getColor(R.color.blue_gray);
    /**
     * An attribute the theme does not set; its entry name is what the exception messages must
     * contain.
     */
    private final int missing = androidx.cardview.R.attr.cardCornerRadius;

    @Test
    public void themeColoursResolveOrFallBackOrNameTheMissingAttribute() {
        assertEquals(primary, ThemeColors.resolveThemeColor(context, androidx.appcompat.R.attr.colorPrimary, Color.RED));
        assertEquals(Color.RED, ThemeColors.resolveThemeColor(context, missing, Color.RED));
        assertEquals(primary, ThemeColors.resolveThemeColorNamed(context, androidx.appcompat.R.attr.colorPrimary, "colorPrimary"));
        View view = new View(context);
        assertEquals(primary, ThemeColors.resolveViewColor(view, androidx.appcompat.R.attr.colorPrimary));
        assertEquals(Color.BLUE, ThemeColors.resolveViewColorOrDefault(view, missing, Color.BLUE));
        try {
            ThemeColors.resolveThemeColorNamed(context, missing, "cardCornerRadius");
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("cardCornerRadius"));
        }
        try {
            ThemeColors.resolveViewColor(view, missing);
            fail();
        } catch (IllegalArgumentException e) {
            // No name is passed here, so the message contains cardCornerRadius only if
            // resolveViewColor gets the attribute's name from the resources itself.
            assertTrue(e.getMessage().contains("cardCornerRadius"));
        }
    }

    @Test
    public void overlayAndBlendLayTheOverlayOnTheBase() {
        assertEquals(Color.RED, ThemeColors.overlayColor(Color.BLUE, Color.RED));
        // A fully transparent overlay leaves the base unchanged, while an opaque one replaces it.
        assertEquals(Color.BLUE, ThemeColors.overlayColor(Color.BLUE, Color.TRANSPARENT));
        int half = ThemeColors.blendColor(Color.BLACK, Color.WHITE, 0.5f);
        assertEquals(255, Color.alpha(half));
        // Halfway between 0 and 255 is 127.5, so a delta of 1 around 128 accepts either rounding.
        assertEquals(128, Color.red(half), 1);
        assertEquals(Color.BLACK, ThemeColors.blendColor(Color.BLACK, Color.WHITE, 0f));
    }
}
