package jp.melrovio.streaksplayer.monitor;

import java.util.Map;

/**
 * Hears each monitoring report as it is sent: its event name and values.
 */
public interface MonitorEventListener {
    void onMonitorEvent(String event, Map<String, Object> data);
}
