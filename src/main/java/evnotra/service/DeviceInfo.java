/*
 * Both values are read once, in the package-private constructor. Only code in evnotra.service,
 * such as ServiceContext.onCreate, can create an instance.
 */
package evnotra.service;

import android.content.Context;

import evnotra.common.enums.DeviceType;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * What kind of device the app runs on and where.
 */
public final class DeviceInfo {

    /** Tablet from a smallest screen width of 600 dp, else phone. */
    public DeviceType deviceType;
    /** Three-letter country code of the device's locale ("" when it has none). */
    public String countryCode;

    DeviceInfo(Context context) {
        deviceType = context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? DeviceType.Tablet : DeviceType.Phone;
        // getISO3Country throws MissingResourceException when the country has no three-letter
        // code. That exception is caught, so construction does not fail on it.
        try {
            countryCode = Locale.getDefault().getISO3Country();
        } catch (MissingResourceException e) {
            countryCode = "";
        }
    }
}
