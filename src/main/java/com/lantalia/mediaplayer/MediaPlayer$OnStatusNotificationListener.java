/*
 * Callback contract forwarding each player status report with the integer, double and uri forms of
 * its value.
 */
package com.lantalia.mediaplayer;

/**
 * Called with a status report: its kind (MEDIA_SR_*), integer value, double value and, for
 * MEDIA_SR_DATA_SOURCE_URI, the uri.
 */
public interface MediaPlayer$OnStatusNotificationListener {
    public void onStatusNotification(MediaPlayer mp, int what, int arg, double value, String uri);
}
