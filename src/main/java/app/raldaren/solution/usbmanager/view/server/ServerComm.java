package app.raldaren.solution.usbmanager.view.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the lookup server, which names a USB vendor and product: a GET of
 * {serverAddress}/usb?vid=..&pid=.. answers a JSON object with "vid-desc" and "pid-desc" for the
 * names it knows.
 */
public class ServerComm {
    public enum ResultCode {
        RESULT_OK,
        RESULT_UNKOWN_ERROR
    }

    public interface ResultCallback {
        void onInfoReceived(ResultCode resultCode, JSONObject result, Object[] args);
    }

    /**
     * The lookup server's address, this machine by default.
     */
    public static String serverAddress = "http://localhost:8765";

    public JSONObject requestDeviceInfo(String vendorId, String productId) throws IOException, JSONException {
        URL url = new URL(serverAddress + "/usb?vid=" + URLEncoder.encode(vendorId, "UTF-8")
                + "&pid=" + URLEncoder.encode(productId, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Lookup server answered " + connection.getResponseCode());
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    body.append(line);
                }
            }
            return new JSONObject(body.toString());
        } finally {
            connection.disconnect();
        }
    }
}
