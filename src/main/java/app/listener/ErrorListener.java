package app.listener;

/**
 * Takes the errors BluetoothController reports: a failed pairing or a failed connection.
 */
public interface ErrorListener {
    /**
     * e is an IOException from a failed connect or a failed pairing.
     */
    default void onError(Exception e) {
    }
}
