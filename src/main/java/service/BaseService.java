package service;

import com.pelverix.model.RequestParamImplC;
import com.pelverix.model.ResponseModel;

import config.AppConfig;
import tools.GsonHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The HTTP base of the API clients. An action call posts its parameters as JSON to
 * {server}/api/{action} and reads a {@link ResponseModel} back; the server is the one the
 * settings name (AppConfig).
 */
public class BaseService {

    protected Object autoStart(RequestParamImplC param, Map<String, Object> params, Type type) throws Exception {
        String url = AppConfig.getInstance().getServerUrl() + "/api/" + param.getApiName();
        String answer = request(url, "application/json; charset=utf-8", GsonHolder.getGson().toJson(params));
        return GsonHolder.getGson().fromJson(answer, type);
    }

    /** Throws unless the server answered the action with code 0. */
    protected void checkResult(ResponseModel<?> model, RequestParamImplC param) throws Exception {
        if (model == null) {
            throw new IOException(param.getApiName() + ": no answer");
        }
        if (model.getCode() != 0) {
            throw new Exception(model.getMessage());
        }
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
                return bytes.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
