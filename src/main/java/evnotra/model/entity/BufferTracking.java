/*
 * Write-only buffering report: callers fill it through the setters, and Jackson writes the private
 * fields under their annotated names, since the class has no getters. Fields that were never set
 * go out with defaults: 0 for the numbers, false for the network flag and null for the text
 * fields.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.BufferTrackingInfo;

/**
 * A buffering report, posted as JSON.
 */
public final class BufferTracking implements BufferTrackingInfo {

    /**
     * Stored and posted exactly as set; nothing here converts or checks its unit.
     */
    @JsonProperty("BufferingTime")
    private long bufferingTime;
    @JsonProperty("ContentId")
    private String contentId;
    /**
     * An int, unlike the long buffering time and bandwidth, so the position a caller passes must
     * fit in 32 bits.
     */
    @JsonProperty("CurrentPosition")
    private int currentPosition;
    @JsonProperty("Bandwidth")
    private long bandwidth;
    @JsonProperty("Url")
    private String url;
    @JsonProperty("Individualization")
    private String individualization;
    /**
     * Always written as a JSON boolean, so a report never leaves it out; false if the setter was
     * never called.
     */
    @JsonProperty("OnCellularNetwork")
    private boolean onCellularNetwork;

    @Override
    public final void setBufferingTime(long bufferingTime) {
        this.bufferingTime = bufferingTime;
    }

    @Override
    public final void setContentId(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public final void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public final void setBandwidth(long bandwidth) {
        this.bandwidth = bandwidth;
    }

    @Override
    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final void setIndividualization(String individualization) {
        this.individualization = individualization;
    }

    @Override
    public final void setOnCellularNetwork(boolean onCellularNetwork) {
        this.onCellularNetwork = onCellularNetwork;
    }
}
