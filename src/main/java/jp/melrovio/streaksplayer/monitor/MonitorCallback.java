package jp.melrovio.streaksplayer.monitor;

/**
 * Events the app reports for monitoring, stamped with the time given (or now when null).
 */
public interface MonitorCallback {

    void reportEvent(String key);

    void reportFloatEvent(String key, float floatValue, String time);

    void reportStringEvent(String key, String strValue, String time);

    /** An event that ends the viewing session. */
    void reportEndEvent(String key);

    void reportEndFloatEvent(String key, float floatValue, String time);
}
