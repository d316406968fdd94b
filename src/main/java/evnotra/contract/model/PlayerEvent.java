/*
 * Contract pairing a type code with a value that setEvent sets together; track info is stored
 * apart from them and read back through getData.
 */
package evnotra.contract.model;

import com.lantalia.mediaplayer.MediaPlayer$TrackInfo;

/**
 * An event of the player: a type code and its value (a position in seconds, a duration, a time
 * spent), plus data such as the track list.
 */
public interface PlayerEvent {

    int getType();

    Object getValue();

    /** What setTrackInfo stored. */
    Object getData();

    void setEvent(int type, Object value);

    void setTrackInfo(MediaPlayer$TrackInfo[] tracks);
}
