/*
 * Describes content protection as a scheme name plus raw bytes, with factories that build either
 * the header variant or the key id variant.
 */
package com.lantalia.playready;

import android.util.Base64;

public abstract class ProtectionData {

    public static final String SCHEME_PLAYREADY = "PlayReady";
    public static final String SCHEME_PLAYREADY_KEYID = "PlayReadyKeyId";

    public static ProtectionData fromPlayReadyProtectionHeader(String protectionHeader) {
        // Base64 text is decoded with the default flags, and invalid input makes Base64.decode
        // throw IllegalArgumentException.
        byte[] data = Base64.decode(protectionHeader, android.util.Base64.DEFAULT);
        return new PlayReadyProtectionData(data);
    }

    static ProtectionData fromPlayReadyKeyId(byte[] keyId) {
        return new PlayReadyKeyId(keyId);
    }

    static ProtectionData fromPlayReadyKeyId(Guid keyId) {
        // Same as the byte form, after converting the Guid to bytes.
        return new PlayReadyKeyId(keyId.toByteArray());
    }

    static ProtectionData fromPlayReadyKeyId(String keyId) {
        byte[] data = Base64.decode(keyId, android.util.Base64.DEFAULT);
        return new PlayReadyKeyId(data);
    }

    abstract public String getScheme();
    abstract public byte[] getData();
}
