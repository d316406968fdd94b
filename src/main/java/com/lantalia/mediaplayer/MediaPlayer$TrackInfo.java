package com.lantalia.mediaplayer;

import android.os.Parcel;

/**
 * Class for MediaPlayer to return each audio/video/subtitle track's metadata.
 *
 * @see MediaPlayer#getTrackInfo
 */
public class MediaPlayer$TrackInfo {
    /**
     * Gets the track type.
     * @return TrackType which indicates if the track is video, audio, timed text.
     */
    public int getTrackType() {
        return mTrackType;
    }

    /**
     * Gets the language code of the track.
     * @return a language code
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Gets the name of the track.
     * @return a name
     */
    public String getName() {
        return mName;
    }

    /**
     * Gets the mime type of the track.
     * @return a mime type
     */
    public String getMimeType() {
        return mMime;
    }

    /**
     * Gets the subtype of the track.
     * @return a subtype
     */
    public String getSubtype() {
        return mSubtype;
    }


    /**
     * MediaPlayer returns track type of video.
     */
    public static final int MEDIA_TRACK_TYPE_VIDEO = 1;

    /**
     * MediaPlayer returns track type of audio.
     */
    public static final int MEDIA_TRACK_TYPE_AUDIO = 2;

    /**
     * MediaPlayer returns track type of timed text.
     */
    public static final int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;

    /**
     * MediaPlayer returns an unknown track type.
     */
    public static final int MEDIA_TRACK_TYPE_UNKNOWN = 0;

    final int mTrackType;
    final String mLanguage;
    final String mName;
    String mMime;
    final String mSubtype;

    /**
     * Parcel layout: int type, language, name, an int flag, and the subtype only when the flag is
     * non-zero. The mime type is not read and stays null.
     */
    MediaPlayer$TrackInfo(Parcel p) {
        mTrackType = p.readInt();
        mLanguage = p.readString();
        mName = p.readString();
        if (p.readInt() != 0){
            mSubtype = p.readString();
        }else{
            mSubtype = null;
        }
    }

    /**
     * Used for track lines from the native player and for external timed text tracks.
     */
    MediaPlayer$TrackInfo(int type, String mime, String lang, String name, String subtype) {
        mTrackType = type;
        mMime = mime;
        mLanguage = lang;
        mName = name;
        mSubtype = subtype;
    }

    @Override
    public String toString() {
        String trackType;
        switch (mTrackType) {
        case MEDIA_TRACK_TYPE_VIDEO:
            trackType = "video";
            break;
        case MEDIA_TRACK_TYPE_AUDIO:
            trackType = "audio";
            break;
        case MEDIA_TRACK_TYPE_TIMEDTEXT:
            trackType = "timedtext";
            break;
        case MEDIA_TRACK_TYPE_UNKNOWN:
            trackType = "unknown";
            break;
        default:
            // Other values print with the number, for example "unknown(7)".
            trackType = "unknown(" + mTrackType + ")";
            break;
        }
        StringBuffer out = new StringBuffer();
        out.append("TrackInfo(");
        out.append("type=" + trackType);
        out.append(",mime=" + mMime);
        out.append(",lang=" + mLanguage);
        out.append(",name=" + mName);
        // The subtype is printed only when present.
        if (mSubtype != null) {
            out.append(",subtype=" + mSubtype);
        }
        out.append(")");
        return out.toString();
    }
}
