package com.lantalia.playready;

/**
 * Protection data of the PlayReady scheme; it holds the header bytes as given, and getData returns
 * that same array.
 */
class PlayReadyProtectionData extends ProtectionData {
    private byte[] mWrmHeader;

    public PlayReadyProtectionData(byte[] wrmHeader) {
        mWrmHeader = wrmHeader;
    }

    @Override
    public String getScheme() {
        return ProtectionData.SCHEME_PLAYREADY;
    }

    @Override
    public byte[] getData() {
        return mWrmHeader;
    }
}
