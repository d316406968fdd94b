/*
 * Listener with two result paths: a single String url, or a List of Subtitle values.
 */
package evnotra.contract.callbacks;

import evnotra.contract.model.media.Subtitle;

import java.util.List;

/**
 * List Result Callback
 */
public interface ListResultCallback {

    void onResult(String url);

    void onSubtitles(List<Subtitle> subtitles);
}
