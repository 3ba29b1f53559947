package app;

/**
 * Reports the answer to the turn-on request started by requestPermOnAction.
 */
public class ActivityResultTask implements Runnable {
    public final BluetoothController controller;
    public final int resultCode;

    public ActivityResultTask(BluetoothController controller, int resultCode) {
        this.controller = controller;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        // resultCode is the Activity result, such as RESULT_OK or RESULT_CANCELED, passed on
        // unchanged.
        controller.connectionListener.onEnableRequestResult(resultCode);
    }
}
