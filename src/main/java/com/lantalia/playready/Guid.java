/*
 * Parses GUID text into 16 bytes by dropping dashes and braces and hex-decoding what remains.
 */
package com.lantalia.playready;

/**
 * A 16-byte GUID, written as 32 hex digits with optional dashes and braces
 * ("{01234567-89ab-cdef-0123-456789abcdef}").
 */
public class Guid {
    private final byte[] mBytes;

    Guid(String text) {
        byte[] b = Utils.Base16.decode(text.replaceAll("[-{}]", ""));
        if (b.length != 16) {
            throw new IllegalArgumentException("not a GUID: " + text);
        }
        mBytes = b;
    }

    public byte[] toByteArray() {
        // A copy is returned so callers cannot change the stored bytes.
        return mBytes.clone();
    }
}
