package utils;

import androidx.lifecycle.Observer;

/**
 * A LiveData observer whose callback is named onValueChanged.
 */
public interface ValueCallback<T> extends Observer<T> {

    void onValueChanged(T value);

    @Override
    default void onChanged(T value) {
        onValueChanged(value);
    }
}
