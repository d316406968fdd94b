/*
 * An eager singleton around the device in CastDevice.found. getState and isAvailable only inspect
 * that field. Player forwards each command to the device, then posts an event so subscribers can
 * refresh. content holds the title last loaded through Player.
 */
package evnotra.service.chromecast;

import android.os.Bundle;

import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.contract.model.ContentItem2;
import evnotra.model.entity.ContentItem;
import evnotra.model.events.CastAudioTrackChangedEvent;
import evnotra.model.events.CastProgressEvent;
import evnotra.model.events.CastSubtitleChangedEvent;
import evnotra.model.events.CastVolumeChangedEvent;
import evnotra.model.events.ChromecastStateChangedEvent;
import evnotra.service.ServiceContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Playback on the cast device found on the network. What the device reports is posted on
 * ServiceContext.eventBus as the model.events cast events. Times are in milliseconds.
 */
public final class ChromecastManager {

    private static final ChromecastManager instance = new ChromecastManager();

    /** The title on the device */
    public ContentItem2 content;
    /**
     * Player is an inner class, so load can write the outer content field.
     */
    public final Player player = new Player();

    private ChromecastManager() {
    }

    public static ChromecastManager getInstance() {
        return instance;
    }

    /** 0 without a device; 2 connected, 3 connecting, 4 playing, 5 paused, 6 buffering, 7 finished. */
    public static int getState() {
        return CastDevice.found == null ? 0 : CastDevice.found.state;
    }

    public boolean isAvailable() {
        return CastDevice.found != null;
    }

    /**
     * Posts on ServiceContext's shared bus, which must already exist, that is, after onCreate.
     */
    private static void post(Object event) {
        ServiceContext.getInstance().eventBus.post(event);
    }

    /** Drives the device. */
    public final class Player {

        /** Loads the title of the bundle (content_id, title, subtitle) at ms. */
        public void load(Bundle media, boolean autoPlay, int ms) {
            // Every Player method dereferences CastDevice.found, so Player may be used only while
            // isAvailable() is true.
            Map<String, Object> item = new HashMap<>();
            item.put("Id", media.getString("content_id"));
            item.put("Name", media.getString("title"));
            item.put("Description", media.getString("subtitle"));
            // Jackson converts the three-key map into a ContentItem. content is set before the
            // device load and before the event, so state-event subscribers already see the new
            // title.
            content = new ObjectMapper().convertValue(item, ContentItem.class);
            CastDevice.found.load(media, autoPlay, ms);
            post(new ChromecastStateChangedEvent());
        }

        public void play() {
            CastDevice.found.play();
            post(new ChromecastStateChangedEvent());
        }

        public void pause() {
            CastDevice.found.pause();
            post(new ChromecastStateChangedEvent());
        }

        public void seek(int ms) {
            CastDevice.found.seek(ms);
            // A seek posts a progress event, whereas load, play and pause post a state event.
            post(new CastProgressEvent());
        }

        public long getPosition() {
            // The position is in milliseconds; PositionUpdateTask divides it by 1000 to get
            // seconds.
            return CastDevice.found.position();
        }

        public long getDuration() {
            return CastDevice.found.durationMs;
        }

        /** 0..1 */
        public double getVolume() {
            return CastDevice.found.volume;
        }

        public void setVolume(float volume) {
            CastDevice.found.volume = volume;
            // The event pairs the new volume with the device's current mute flag, which setVolume
            // leaves unchanged.
            post(new CastVolumeChangedEvent(volume, CastDevice.found.muted));
        }

        public String getAudioTrack() {
            return CastDevice.found.audioTrack;
        }

        public void setAudioTrack(String name) {
            CastDevice.found.audioTrack = name;
            // The name is stored on the device before the event is posted, so subscribers that
            // call getAudioTrack see the new name; setSubtitle follows the same order.
            post(new CastAudioTrackChangedEvent(name));
        }

        public String getSubtitle() {
            return CastDevice.found.subtitle;
        }

        public void setSubtitle(String name) {
            CastDevice.found.subtitle = name;
            post(new CastSubtitleChangedEvent(name));
        }
    }
}
