/*
 * Two request paths share one HTTP helper. In the first, call gathers name-value pairs into a map,
 * autoStart posts the map as JSON to the action's URL and parses the answer into a ResponseModel,
 * and checkResult turns a missing answer or a non-zero code into an exception before the data is
 * handed back. In the second, post moves a given URL onto the configured server, sends a form and
 * checks the Result code itself. Both end in request, which posts the body and answers the
 * response text.
 */
package service;

import com.google.gson.reflect.TypeToken;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.RequestParamImplC;
import com.pelverix.model.ResponseModel;
import com.pelverix.model.Result;

import config.AppConfig;
import tools.GsonHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP base of the API clients. An action call posts its parameters as JSON to
 * {server}/api/{action} and reads a {@link ResponseModel} back; the server is the one the
 * settings name (AppConfig). A full-URL call posts form parameters to that URL's path on the
 * same server and reads a {@link Result} back.
 */
public class BaseService {

    protected Object autoStart(RequestParamImplC param, Map<String, Object> params, Type type) throws Exception {
        // The server is read on each call; for example, action "bookInfo" goes to
        // {server}/api/bookInfo.
        String url = AppConfig.getInstance().getServerUrl() + "/api/" + param.getApiName();
        String answer = request(url, "application/json; charset=utf-8", GsonHolder.getGson().toJson(params));
        return GsonHolder.getGson().fromJson(answer, type);
    }

    /** Calls the action with the parameters given as name, value pairs and answers its data. */
    protected <T> T call(String action, TypeToken<ResponseModel<T>> type, Object... namesAndValues) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // Pairs are read in order; for example, ("bookId", "42", "page", 1) gives {bookId=42,
        // page=1}. An odd count throws ArrayIndexOutOfBoundsException, a non-String name throws
        // ClassCastException, and a repeated name keeps its last value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        RequestParamImplC c = new RequestParamImplC(action);
        ResponseModel<T> model = (ResponseModel<T>) autoStart(c, params, type.getType());
        // The check runs before getData, so a refused action never hands back its data.
        checkResult(model, c);
        return model.getData();
    }

    /** Throws unless the server answered the action with code 0. */
    protected void checkResult(ResponseModel<?> model, RequestParamImplC param) throws Exception {
        if (model == null) {
            // Gson answers null for an empty body, and that case lands here.
            throw new IOException(param.getApiName() + ": no answer");
        }
        if (model.getCode() != 0) {
            throw new Exception(model.getMessage());
        }
    }

    /** The parameters every pay request carries: the user, the app's package and the time. */
    public Map<String, String> getGenericParamsByRecharge(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("packageName", SupperApplication.getInstance().getPackageName());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    /** Posts the form to the URL's path (and query) on the configured server; throws unless the answer has code 0. */
    protected Object post(String url, Map<String, String> params, Type type) throws Exception {
        URL named = new URL(url);
        // Only the path and query of the given URL are used, whatever host it names; for example,
        // path /pay/order with query a=1 goes to {server}/pay/order?a=1.
        String target = AppConfig.getInstance().getServerUrl() + named.getPath()
                + (named.getQuery() == null ? "" : "?" + named.getQuery());
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Builds key=value pairs joined by "&", with each side URL-encoded, in the HashMap's
            // unspecified order. A null value is sent as the text "null".
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        Result<?> result = GsonHolder.getGson().fromJson(
                request(target, "application/x-www-form-urlencoded; charset=utf-8", form.toString()), type);
        // A null Result passes this check and is returned as null.
        if (result != null && result.getCode() != 0) {
            throw new Exception(result.getMessage());
        }
        return result;
    }

    protected String request(String url, String contentType, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 throws before the body is read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                // Decoding happens only once all bytes are in, so a character split across two
                // buffer reads stays whole.
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs even when writing or reading throws.
            conn.disconnect();
        }
    }
}
