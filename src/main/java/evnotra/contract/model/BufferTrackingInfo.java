/*
 * A write-only contract with setters and no getters: values go in here and are read through the
 * implementation. Times and bandwidth are longs, while position is an int.
 */
package evnotra.contract.model;

/**
 * A buffering report of the player.
 */
public interface BufferTrackingInfo {

    void setBufferingTime(long bufferingTime);

    void setContentId(String contentId);

    void setCurrentPosition(int currentPosition);

    void setBandwidth(long bandwidth);

    void setUrl(String url);

    void setIndividualization(String individualization);

    void setOnCellularNetwork(boolean onCellularNetwork);
}
