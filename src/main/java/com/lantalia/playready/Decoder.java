/*
 * Exposes a native decoder as a byte stream. The constructor sets up the native instance, open
 * binds it to a file, and read, seek and getSize act on that file; finalize closes it and releases
 * the native side. The Java methods only adapt arguments and results for the private native calls.
 */
package com.lantalia.playready;

public class Decoder {
    // Handle to the native decoder instance, managed by the native layer
    private long mNativeInstance = 0;

    public Decoder() {
        _native_setup();
    }

    public void open(String pathname) {
        _open(pathname);
    }

    public void close() {
        _close();
    }

    public int read() {
        byte[] b = new byte[1];
        int cnt = read(b, 0, 1);
        // A count of 0 or less means no data and becomes -1; otherwise the byte is masked to
        // 0..255, so a stored 0xFF returns 255 rather than -1.
        return (cnt <= 0) ? -1 : (b[0] & 0xff);
    }

    public int read(byte[] buffer) {
        if (buffer == null) throw new NullPointerException("the parameter is null");

        return read(buffer, 0, buffer.length);
    }

    public int read(byte[] buffer, int offset, int count) {
        return _read(buffer, offset, count);
    }

    public long seek(long offset, SeekMode mode) {
        return _seek(offset, mode.value());
    }

    public long getSize() {
        return _getSize();
    }

    public static boolean isPlayReadyContent(String path) {
        try {
            // DrmException is raised by the native layer without being declared
            if (false) {
                // Never runs; it only lets the catch below name a checked exception that the Java
                // calls do not declare.
                throw (DrmException) null;
            }
            Decoder d = new Decoder();
            d.open(path);
            d.close();
        } catch (DrmException ex) {
            return false;
        }
        return true;
    }

    @Override
    public void finalize() {
        close();
        _native_release();
    }

    private native void _close();
    private native long _getSize();
    private static final native void _native_init();
    private native void _native_release();
    private native void _native_setup();
    private native void _open(String pathname);
    private native int _read(byte[] buffer, int offset, int count);
    private native long _seek(long offset, int whence);
}
