/*
 * Carries a raw key id as protection data, tagged with the key-id scheme.
 */
package com.lantalia.playready;

/**
 * Protection data given as a PlayReady key id instead of a protection header.
 */
class PlayReadyKeyId extends ProtectionData {
    private byte[] mKeyId;

    public PlayReadyKeyId(byte[] keyId) {
        mKeyId = keyId;
    }

    @Override
    public String getScheme() {
        return ProtectionData.SCHEME_PLAYREADY_KEYID;
    }

    @Override
    public byte[] getData() {
        // The array itself is returned, not a copy.
        return mKeyId;
    }
}
