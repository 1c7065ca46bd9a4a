package bridge;

/**
 * Build-wide switches read by the setup and settings screens.
 */
public class AppFlags {

    /**
     * Floating_Services draws TYPE_APPLICATION_OVERLAY windows, so the overlay permission is needed.
     */
    public static final boolean usesOverlay = true;
}
