package stubs.media;

import android.util.Base64;

import com.lantalia.playready.Agent;
import com.lantalia.playready.DrmException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the native PlayReady library behind com.lantalia.playready.Agent (a device library
 * that cannot be had here), as a Robolectric shadow. It keeps no licences: the licence list stays
 * empty and every licence response is refused, so no licence is ever granted. It locks the agent
 * per process and builds the licence challenge from the content's header and the custom data.
 */
@Implements(value = Agent.class, isInAndroidSdk = false)
public class NativeDrmAgentShadow {
    private static final ReentrantLock LOCK = new ReentrantLock();

    private byte[] header;

    @Implementation
    protected static void _lock() {
        LOCK.lock();
    }

    @Implementation
    protected static void _unlock() {
        LOCK.unlock();
    }

    @Implementation
    protected void _setContentPropertyWrmHeader(byte[] wrmHeader) {
        header = wrmHeader;
    }

    @Implementation
    protected byte[] _generateLicenseAcqRequest(String customData) {
        String challenge = "<AcquireLicense><Header>" + Base64.encodeToString(header, Base64.NO_WRAP)
                + "</Header><CustomData>" + (customData == null ? "" : customData) + "</CustomData></AcquireLicense>";
        return challenge.getBytes(StandardCharsets.UTF_8);
    }

    /** No response yields a licence, whatever the server answered. */
    @Implementation
    protected void _processLicenseAcqResponse(byte[] response) throws DrmException {
        throw new DrmException(NativePlayerShadow.DRM_E_LICENSENOTFOUND);
    }
}
