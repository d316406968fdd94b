/*
 * Jackson reads a downloaded title's record: it keeps only the media file's name and builds the
 * full path on request by joining that name onto the app's download folder, which needs an Android
 * Context. Subtitle entries are built as the entity SubtitleTrack class.
 */
package evnotra.model.entity;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import evnotra.common.FileUtils;
import evnotra.contract.model.DownloadItem;
import evnotra.contract.model.SubtitleTrack;

import java.io.File;
import java.util.List;

/**
 * A title downloaded to the device: its media file lies in the app's "download" folder.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class DownloadedContent implements DownloadItem {

    @JsonProperty("Id")
    private String id;
    @JsonProperty("FileName")
    private String fileName;
    @JsonProperty("Subtitles")
    @JsonDeserialize(contentAs = evnotra.model.entity.SubtitleTrack.class)
    private List<SubtitleTrack> subtitles;

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final File getContentMediaFile(Context context) {
        // Builds a new File on each call without checking that the file exists; a null fileName
        // makes the File constructor throw NullPointerException.
        return new File(FileUtils.getDirectory(context, "download"), this.fileName);
    }

    @Override
    public final List<SubtitleTrack> getSubtitles() {
        return this.subtitles;
    }
}
