/*
 * Delivers player events on the looper chosen when the player was built. postEventFromNative and
 * notifyEvent queue Messages here, and handleMessage switches on msg.what to update player state
 * and call whichever listener the player holds at that moment. Listener fields are read at
 * dispatch time, so setting or clearing one takes effect from the next message. Branches that read
 * a Parcel payload recycle it afterwards. Errors go through notifyError, which can fall back to
 * the completion listener.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

class MediaPlayer$EventHandler extends Handler {

    /**
     * Passed to every listener callback and checked for a live native context. MediaPlayer's
     * constructor passes the same object for both references.
     */
    private MediaPlayer mMediaPlayer;

    final MediaPlayer mPlayer;

    public MediaPlayer$EventHandler(MediaPlayer player, MediaPlayer mp, Looper looper) {
        super(looper);
        mPlayer = player;
        mMediaPlayer = mp;
    }

    /**
     * If the error listener returns true, completion is skipped; with no error listener,
     * completion always runs. Either way stayAwake(false) releases the wake lock and
     * keep-screen-on.
     */
    private void notifyError(int arg1, int arg2) {
        MediaLog.e("MediaPlayer", "Error (" + arg1 + "," + arg2 + ","
        + Integer.toHexString(arg2) + ")");
        boolean errorWasHandled = false;
        if (mPlayer.mOnErrorListener != null) {
            errorWasHandled = mPlayer.mOnErrorListener.onError(mMediaPlayer, arg1, arg2);
        }
        if (mPlayer.mOnCompletionListener != null && !errorWasHandled) {
            mPlayer.mOnCompletionListener.onCompletion(mMediaPlayer);
        }
        mPlayer.stayAwake(false);
    }

    @Override
    public void handleMessage(Message msg) {
        // With a zero native context, queued events are logged and dropped without dispatch.
        if (mMediaPlayer.mNativeContext == 0) {
            MediaLog.w("MediaPlayer", "mediaplayer went away with unhandled events");
            return;
        }
        switch (msg.what) {
        case MediaPlayer.MEDIA_PREPARED :
            MediaLog.d("MediaPlayer", "MEDIA_PREPARED event");
            // Starts the timed text task only if none is scheduled, so repeated prepares don't
            // stack timers.
            mPlayer.scheduleTimedText();
            int duration = mPlayer.getDuration();
            // The duration goes to the status reporter before any listener. getDuration is then
            // called a second time for the notification.
            mPlayer.mStatusReporter.handleMediaPlayerMessage(MediaPlayer.MEDIA_SR_DURATION_MS, duration,
            null);
            if (mPlayer.mOnStatusNotificationListener != null) {
                mPlayer.mOnStatusNotificationListener.onStatusNotification(mMediaPlayer, MediaPlayer.MEDIA_SR_DURATION_MS, mPlayer.getDuration(), 0.0,
                null);
            }
            if (mPlayer.mOnPreparedListener != null) mPlayer.mOnPreparedListener.onPrepared(mMediaPlayer);

            return;

        case MediaPlayer.MEDIA_SPARSE_OBJECT :
            if (mPlayer.mOnSparseObjectListener != null) {
                Parcel parcel = (Parcel) msg.obj;
                SparseObject obj = new SparseObject(parcel);
                if (obj.isValid()) {
                    mPlayer.mOnSparseObjectListener.onSparseObject(mMediaPlayer, obj);
                } else {
                    MediaLog.e("MediaPlayer", "The sparse object is invalid");
                }
            }
            // The Parcel is recycled even when there is no listener or the object is invalid.
            if (msg.obj != null) {
                ((Parcel) msg.obj).recycle();
            }

            return;
        case MediaPlayer.MEDIA_STATUS_REPORT : {
            // The status reporter sees every status report, whether or not a listener is set.
            mPlayer.mStatusReporter.handleMediaPlayerMessage(msg);

            String dataUri = null;
            double frameRate = 0.0;
            if (mPlayer.mOnStatusNotificationListener != null) {
                // Only these two report kinds carry a payload. Any other kind is delivered with
                // arg2, a frame rate of 0.0 and a null URI. Each read rewinds to offset 0 because
                // the status reporter was handed this same Parcel first.
                switch (msg.arg1) {
                case MediaPlayer.MEDIA_SR_DATA_SOURCE_URI :
                    if (msg.obj != null) {
                        Parcel data = (Parcel) msg.obj;
                        data.setDataPosition(0);
                        dataUri = data.readString();
                    }
                    break;
                case MediaPlayer.MEDIA_SR_RENDERED_FRAME_RATE :
                    if (msg.obj != null) {
                        Parcel data = (Parcel) msg.obj;
                        data.setDataPosition(0);
                        frameRate = data.readDouble();
                    }
                    break;
                }
                mPlayer.mOnStatusNotificationListener.onStatusNotification(mMediaPlayer, msg.arg1, msg.arg2, // int
                frameRate, // double
                dataUri);
            }

            if (msg.obj != null) {
                ((Parcel) msg.obj).recycle();
            }
            return;
        }
        case MediaPlayer.MEDIA_PLAYBACK_COMPLETE :
            MediaLog.d("MediaPlayer", "MEDIA_PLAYBACK_COMPLETE event");
            if (mPlayer.mOnCompletionListener != null) {
                mPlayer.mOnCompletionListener.onCompletion(mMediaPlayer);
            }
            // Completion releases the wake lock and screen-on in the same way the error path does.
            mPlayer.stayAwake(false);
            return;

        case MediaPlayer.MEDIA_BUFFERING_UPDATE :
            MediaLog.d("MediaPlayer", "MEDIA_BUFFERING_UPDATE event, " + msg.arg1);
            if (mPlayer.mOnBufferingUpdateListener != null) {
                mPlayer.mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, msg.arg1);
            }
            return;

        case MediaPlayer.MEDIA_SEEK_COMPLETE :
            MediaLog.d("MediaPlayer", "MEDIA_SEEK_COMPLETE event");
            if (mPlayer.mOnSeekCompleteListener != null) {
                mPlayer.mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
            }
            return;

        case MediaPlayer.MEDIA_SET_VIDEO_SIZE :
            MediaLog.d("MediaPlayer", "MEDIA_SET_VIDEO_SIZE event, " + msg.arg1 + ", " + msg.arg2);
            // The surface is resized only with software rendering and both sizes positive. A 0x0
            // report still reaches the listener.
            if (mPlayer.mUseSoftwareRenderer && mPlayer.mSurfaceHolder != null && msg.arg1 > 0
            && msg.arg2 > 0) {
                mPlayer.mSurfaceHolder.setFixedSize(msg.arg1, msg.arg2);
            }
            if (mPlayer.mOnVideoSizeChangedListener != null) {
                mPlayer.mOnVideoSizeChangedListener.onVideoSizeChanged(mMediaPlayer, msg.arg1,
                msg.arg2);
            }
            return;

        case MediaPlayer.MEDIA_ERROR :
            notifyError(msg.arg1, msg.arg2);
            // The timed text task is cancelled, so subtitle polling stops until the next
            // MEDIA_PREPARED or addTimedTextSource schedules it again.
            mPlayer.purgeTimedTextFromSchedule();
            return;

        case MediaPlayer.MEDIA_INFO :
            MediaLog.d("MediaPlayer", "Info (" + msg.arg1 + " "
            + MediaPlayer.getMediaInfoName(msg.arg1) + "," + msg.arg2 + ")");
            if (mPlayer.mOnInfoListener != null) {
                mPlayer.mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
            }
            // No real default action so far.
            return;

        case MediaPlayer.MEDIA_TIMED_TEXT :
            if (mPlayer.mOnTimedTextListener == null) {
                return;
            }
            // A null payload is delivered as empty text, which lets the listener clear what it
            // shows.
            if (msg.obj == null) {
                mPlayer.mOnTimedTextListener.onTimedText(mMediaPlayer, new TimedText(""));
            } else if (msg.obj instanceof TimedText) {
                TimedText text = (TimedText) msg.obj;
                mPlayer.mOnTimedTextListener.onTimedText(mMediaPlayer, text);
            } else if (msg.obj instanceof Parcel) {
                // Only the Parcel form is recycled; a TimedText object is passed as it is.
                TimedText text = new TimedText((Parcel) msg.obj);
                mPlayer.mOnTimedTextListener.onTimedText(mMediaPlayer, text);
                ((Parcel) msg.obj).recycle();
            } else {
                MediaLog.w("MediaPlayer",
                "Illegal object type for the timed text: "
                + msg.obj.getClass().getSimpleName());
            }
            return;
        // Payload layout read in order: an int length n, then the byte array, then a trailing
        // string. Parcel.readByteArray reads its own length prefix and throws if it differs from
        // buf.length.
        case MediaPlayer.MEDIA_LICENSE_REQUEST_MESSAGE : {
            MediaLog.i("MediaPlayer", "LicenseRequest");
            if (mPlayer.mOnLicenseRequestMessageListener != null) {
                Parcel data = (Parcel) msg.obj;
                int nBuffer = data.readInt();
                byte[] buf = new byte[nBuffer];
                data.readByteArray(buf);
                data.readString(); // trailing string field, not used here
                mPlayer.mOnLicenseRequestMessageListener.onLicenseRequestMessage(mMediaPlayer,
                buf);
            } else {
                MediaLog.w("MediaPlayer",
                "OnLicenseRequestMessageListener was not set. redirect the error to OnErrorListener");
                // Without a listener the request becomes MEDIA_ERROR_UNKNOWN with -1, so the error
                // or completion listener fires instead.
                notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1);
            }
            if (msg.obj != null) {
                ((Parcel) msg.obj).recycle();
            }
            return;
        }

        // Breaks out of the switch and does nothing.
        case MediaPlayer.MEDIA_NOP : // interface test message - ignore
            break;

        // Unknown codes are only logged.
        default :
            MediaLog.e("MediaPlayer", "Unknown message type " + msg.what);
            return;
        }
    }
}
