package app.raldaren.solution.usbmanager.view.server;

import android.os.Handler;
import android.util.Log;

import org.json.JSONObject;

/**
 * Asks the lookup server off the UI thread and hands the result to the callback: RESULT_OK with
 * the server's JSON object, or RESULT_UNKOWN_ERROR with null when the server can't be reached or
 * answers with an error. With a handler the callback runs on it, otherwise on this thread.
 */
public class ServerRequestThread extends Thread {
    public final ServerComm serverComm;
    public final String vendorId;
    public final String productId;
    public final Handler handler;
    public final ServerComm.ResultCallback callback;
    public final Object[] args;

    public ServerRequestThread(ServerComm serverComm, String vendorId, String productId, Handler handler, ServerComm.ResultCallback callback, Object[] args) {
        this.serverComm = serverComm;
        this.vendorId = vendorId;
        this.productId = productId;
        this.handler = handler;
        this.callback = callback;
        this.args = args;
    }

    @Override
    public void run() {
        ServerComm.ResultCode resultCode;
        JSONObject result;
        try {
            result = serverComm.requestDeviceInfo(vendorId, productId);
            resultCode = ServerComm.ResultCode.RESULT_OK;
        } catch (Exception e) {
            Log.d("USBMAN", "Lookup failed: " + e);
            result = null;
            resultCode = ServerComm.ResultCode.RESULT_UNKOWN_ERROR;
        }
        final ServerComm.ResultCode code = resultCode;
        final JSONObject json = result;
        if (handler != null) {
            handler.post(() -> callback.onInfoReceived(code, json, args));
        } else {
            callback.onInfoReceived(code, json, args);
        }
    }
}
