/*
 * Fetches playback information for the trailer of the title given by setContent and passes it to
 * the listener given by setListener; both must be set before load. Every answer reaches the
 * listener: SUCCESS with the parsed info on a 200 that parses, otherwise FAILURE with null.
 */
package evnotra.service.tracking;

import evnotra.common.enums.PlaybackStatus;
import evnotra.contract.callbacks.ItemModelCallback;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenters.ModelPresenter;
import evnotra.model.entity.PlaybackInfo;

/**
 * Playback information of a title's trailer, from the settings' trailer address.
 */
public final class PlaybackInfoService implements ModelPresenter {

    private ItemModelCallback listener;
    private ContentItem2 content;

    @Override
    public void setListener(ItemModelCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setContent(ContentItem2 content) {
        this.content = content;
    }

    @Override
    public void load() {
        ApiClient.get(ServiceLocator.getInstance().settings.getTrailerUrl() + "?contentId=" + ApiClient.encode(content.getId()), (status, body) -> {
            PlaybackInfo info = status == 200 ? ApiClient.parse(body, PlaybackInfo.class) : null;
            listener.onPlaybackInfo(info != null ? PlaybackStatus.SUCCESS : PlaybackStatus.FAILURE, info);
        });
    }
}
