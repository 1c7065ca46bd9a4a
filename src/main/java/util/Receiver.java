package util;

/**
 * Receives one value, such as the result of a background load.
 */
public interface Receiver<T> {

    void receive(T value);
}
