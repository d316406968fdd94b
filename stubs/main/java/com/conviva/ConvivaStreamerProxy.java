package com.conviva;

/**
 * Stand-in for the Conviva LivePass SDK's streamer proxy type (the SDK is not served): the player
 * object a session monitors. The app only passes it to LivePass.createSession.
 */
public interface ConvivaStreamerProxy {
}
