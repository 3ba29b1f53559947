/*
 * Runnable that passes a stored exception to the controller's errorListener.onError when run;
 * pairingReceiver uses it for a failed bond.
 */
package app;

public class PairingFailureTask implements Runnable {
    public final BluetoothController controller;
    public final Exception exception;

    public PairingFailureTask(BluetoothController controller, Exception exception) {
        this.controller = controller;
        this.exception = exception;
    }

    @Override
    public void run() {
        controller.errorListener.onError(exception);
    }
}
