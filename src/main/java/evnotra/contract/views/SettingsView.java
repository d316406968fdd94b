/*
 * Settings screen contract built largely from boolean setter and getter pairs such as setHd with
 * isHd. setPrivate, setNotifications and setBusy have no matching getter, and isSaved, isLoading
 * and isOffline have no matching setter.
 */
package evnotra.contract.views;

/**
 * SettingsView
 */
public interface SettingsView {

    void setLocked(boolean locked);

    void setPrivate(boolean privateMode);

    void refresh();

    void setAutoPlay(boolean autoplay);

    void setNotifications(boolean notifications);

    void setHd(boolean quality);

    void setBusy(boolean busy);

    void setSubtitles(boolean subtitles);

    void setSound(boolean sound);

    String getTitle();

    boolean isHd();

    boolean isSaved();

    boolean isLocked();

    boolean isLoading();

    boolean isSubtitlesEnabled();

    boolean isSound();

    void setLabel(String title, String value);

    boolean isVisible();

    void setVisible(boolean isVisible);

    boolean isAutoPlay();

    boolean isOffline();
}
