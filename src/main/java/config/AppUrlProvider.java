/*
 * Wraps the service agreement page's URL, made of the configured server plus a fixed path and
 * query, in a RespURLInfo.
 */
package config;

import com.pelverix.http.resp.RespURLInfo;

/**
 * The app's web pages, on the server that the settings name.
 */
public class AppUrlProvider {

    public static RespURLInfo getUrlInfo() {
        return new RespURLInfo(AppConfig.getInstance().getServerUrl() + "/app-service-agreement?hostsdk=unshareable");
    }
}
