package jp.melrovio.streaksplayer.monitor;

/**
 * Where monitoring reports go, and who hears them.
 */
public interface MonitorLoader {

    void addEventListener(MonitorEventListener eventListener);

    void removeEventListener(MonitorEventListener eventListener);

    /**
     * The monitoring server (a host, reports go to https://host/event; a host given with its scheme,
     * such as http://127.0.0.1:8080, keeps it) and the User-Agent.
     */
    interface MonitorInfoAdapter {
        String getMonitorHost();

        String getUserAgent();
    }
}
