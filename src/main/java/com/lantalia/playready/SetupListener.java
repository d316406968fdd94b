/*
 * Callback contract reporting that setup finished, with its failure if there was one.
 */
package com.lantalia.playready;

/**
 * Told when Agent.setup has finished: null on success, otherwise the failure.
 */
public interface SetupListener {
    public void onSetupDone(Exception e);
}
