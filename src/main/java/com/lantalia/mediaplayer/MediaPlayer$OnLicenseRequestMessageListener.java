package com.lantalia.mediaplayer;

/**
 * Called on the event handler's looper with the request bytes read from the native message.
 */
public interface MediaPlayer$OnLicenseRequestMessageListener {
    
    /**
     * Called when the player needs a license; the response is passed back
     * through {@link MediaPlayer#setLicenseResponseMessage(byte[])}.
     */
    public void onLicenseRequestMessage(MediaPlayer mp, byte[] data);
}
