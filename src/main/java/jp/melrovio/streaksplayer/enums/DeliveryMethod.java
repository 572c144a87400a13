package jp.melrovio.streaksplayer.enums;

/**
 * How a source is delivered, named by the MIME type a media's sources carry as "type".
 */
public enum DeliveryMethod {
    DASH("application/dash+xml"),
    HLS("application/x-mpegURL"),
    PROGRESSIVE("video/mp4");

    private final String deliveryMethodName;

    DeliveryMethod(String deliveryMethodName) {
        this.deliveryMethodName = deliveryMethodName;
    }

    public String getDeliveryMethodName() {
        return deliveryMethodName;
    }
}
