/*
 * Starts device registration with a remote service at most once per instance, and uses a marker
 * file under the DRM path to skip it once registration has been recorded. registerIfNecessary
 * checks the marker, collects the customer id, extra data and device id into fields, and hands
 * this instance to a RegistrationTask. registerDevice builds the request URL and a User-Agent
 * header and issues a GET through HttpClient. writeRegFile and deleteRegFile create and remove the
 * marker.
 */
package com.lantalia.playready;

import android.content.Context;
import android.os.Build;

import com.lantalia.mediaplayer.Configuration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class DeviceRegistrator {
    private static final String TAG = DeviceRegistrator.class.getSimpleName();

    boolean mHaveTried = false;
    String mDrmPath;
    String mCustomerId;
    String mExtra;
    String mDeviceId;

    static DeviceRegistrator mInstance;

    /**
     * Creates the shared instance lazily under the class lock, so concurrent first calls get the
     * same object.
     */
    static DeviceRegistrator getInstance() {
        synchronized (DeviceRegistrator.class) {
            if (mInstance == null) {
                mInstance = new DeviceRegistrator();
            }
            return mInstance;
        }
    }

    void registerIfNecessary(Context context, String drmPath) {
        // Only the first call goes further; later calls return here even if that first attempt
        // started no registration.
        synchronized(this) {
            if (mHaveTried) {
                return;
            } else {
                mHaveTried = true;
            }
        }
        mDrmPath = drmPath;

        if (readAndCheckRegFile(drmPath)) {
            return;
        }

        Configuration config = Configuration.getInstance();
        this.mCustomerId = config.get("CUSTOMER_ID");
        this.mExtra = config.get("CUSTOMER_EXTRA");
        mDeviceId = Agent.getDeviceId(context);

        // Without a customer id no request is made.
        if (this.mCustomerId != null && this.mCustomerId.length() > 0) {
            new RegistrationTask(this).start();
        }
    }

    private boolean readAndCheckRegFile(String drmPath) {
        File file = new File(getRegFileName(drmPath));
        FileReader reader = null;
        try {
            reader = new FileReader(file);
            // Reads exactly 17 characters, the length of the marker text; a shorter file leaves
            // zero chars in the array and fails the comparison.
            char[] c = new char[17];
            reader.read(c);
            String ack = new String(c);
            if (ack.equals("registration done")) {
                return true;
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {}
            }
        }
    }

    final void writeRegFile(String drmPath) {
        File file = new File(getRegFileName(drmPath));
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write("registration done");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {}
            }
        }
    }

    void deleteRegFile(String drmPath) {
        File file = new File(getRegFileName(drmPath));
        if (file.exists()) {
            file.delete();
        }
    }

    private String getRegFileName(String drmPath) {
        return drmPath + "/devreg.dat";
    }

    private static String makeDeviceRegistrationUrl(String baseUrl, String customerId, String deviceId, String extra) throws UnsupportedEncodingException {
        StringBuffer b = new StringBuffer();

        if (baseUrl == null || baseUrl.length() == 0) {
            baseUrl = "http://registration.example/playready";
        }
        b.append(baseUrl);
        if (!baseUrl.endsWith("?")) {
            b.append("?");
        }
        b.append("customerid=").append(URLEncoder.encode(customerId, "UTF-8"));
        b.append("&deviceid=").append(URLEncoder.encode(deviceId, "UTF-8"));

        if (extra != null && extra.length() > 0) {
            // The extra value is Base16-encoded from its bytes in the platform default charset,
            // instead of being URL-encoded.
            b.append("&extra=").append(Utils.Base16.encode(extra.getBytes()));
        }

        return b.toString();
    }

    static void registerDevice(String deviceId, String customerId, String extra) throws IOException {
        Configuration config = Configuration.getInstance();

        String baseUrl = config.get("drm-drvice-registration-url");
        String url = makeDeviceRegistrationUrl(baseUrl, customerId, deviceId, extra);

        String applicationName;
        {
            int revision = config.getInt("software.build.revision", -1);
            // This gives, for example, "PlayReadyClient (platform:Android <release>,
            // model:<model>, rev:-1)" when no build revision is configured.
            applicationName = "PlayReadyClient ("
                + "platform:Android "
                + Build.VERSION.RELEASE
                + ", model:" + Build.MODEL
                + ", rev:" + revision
                + ")";
        }
        StringBuilder headers = new StringBuilder();
        headers.append("User-Agent");
        headers.append(": ").append(applicationName).append("\n");

        HttpClient.ConnectionSpec spec = new HttpClient.ConnectionSpec();
        // The response body is discarded. A non-2xx status surfaces to the caller as
        // HttpResponseException, which is an IOException.
        HttpClient.doTransaction(url, spec, headers.toString(), null);
    }
}
