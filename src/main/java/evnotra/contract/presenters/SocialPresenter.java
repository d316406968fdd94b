/*
 * Presenter contract built on Spring Social that exposes Twitter and Facebook connection factories
 * and a ConnectionRepository. It also links a caption and a ContentItem2 to a SocialNetwork and
 * accepts DialogCallback and PlaybackCallback listeners.
 */
package evnotra.contract.presenters;

import evnotra.common.types.SocialNetwork;
import evnotra.contract.callbacks.PlaybackCallback;
import evnotra.contract.callbacks2.DialogCallback;
import evnotra.contract.model.ContentItem2;

import org.springframework.social.connect.ConnectionRepository;
import org.springframework.social.facebook.connect.FacebookConnectionFactory;
import org.springframework.social.twitter.connect.TwitterConnectionFactory;

/**
 * Social Presenter Interface
 */
public interface SocialPresenter {

    void setCallback(DialogCallback dialogCallback);

    void setPlaybackCallback(PlaybackCallback playbackCallback);

    TwitterConnectionFactory getTwitterFactory();

    boolean removeTwitter(SocialNetwork object);

    FacebookConnectionFactory getFacebookFactory();

    /**
     * In Spring Social, a ConnectionRepository stores one user's connections across providers.
     */
    ConnectionRepository getConnectionRepository();

    void link(String caption, ContentItem2 item, SocialNetwork callback);

    void connectFacebook(SocialNetwork object);
}
