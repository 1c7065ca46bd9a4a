/*
 * A list calls this with only the adapter position of the picked row.
 */
package listeners;

/**
 * Told which row of an icon or image list was picked.
 */
public interface IconSelectListener {

    void onIconSelected(int position);
}
