/*
 * Identifies a download by id and gives its subtitle tracks; the media file is looked up with a
 * Context passed in.
 */
package evnotra.contract.model;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * A title downloaded to the device.
 */
public interface DownloadItem {

    String getId();

    File getContentMediaFile(Context context);

    List<SubtitleTrack> getSubtitles();
}
