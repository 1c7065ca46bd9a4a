/*
 * A colour list calls this with the tapped item and its adapter position.
 */
package listeners;

import app.adapters.ColorAdapter;

/**
 * Told which colour of a colour list was tapped; saving it is left to the listener.
 */
public interface ColorClickListener {

    void onColorClicked(ColorAdapter.ColorItem item, int position);
}
