/*
 * getInstance returns the object stored in onCreate, and null before onCreate runs. The handler,
 * event bus, registry, device info and language are public fields that other code reads directly.
 */
package evnotra.service;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import evnotra.common.SPManager;
import evnotra.model.entity.ApplicationConfiguration;
import evnotra.service.analytics.AnalyticsLifecycle;

import java.util.Locale;

/**
 * The app's one Application object (the manifest names its subclass). Everything here is built in
 * onCreate, before any screen starts.
 */
public class ServiceContext extends Application {

    private static ServiceContext instance;

    public Handler handler;
    public EventBus eventBus;
    public ServiceRegistry registry;
    public DeviceInfo deviceInfo;
    public Language language;

    public static ServiceContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Bound to the main looper, so background code such as PositionUpdateTask can post UI work
        // through it.
        handler = new Handler(Looper.getMainLooper());
        eventBus = new EventBus();
        registry = new ServiceRegistry();
        deviceInfo = new DeviceInfo(this);
        language = new Language();
        // Registered before any activity exists, so AnalyticsLifecycle already sees the first
        // screen's resume.
        registerActivityLifecycleCallbacks(new AnalyticsLifecycle());
        ApplicationConfiguration configuration = SPManager.getObject("evnotra.core.applicationconfiguration", ApplicationConfiguration.class);
        // The stored choice wins; the first start takes the device's language and stores it.
        if (configuration != null && configuration.getLanguage() != null) {
            language.code = configuration.getLanguage();
        } else {
            // Locale.ROOT keeps the upper-casing independent of the device locale: a Hungarian
            // locale gives "hun", which is stored as "HUN". The next start then takes the stored
            // branch.
            language.code = Locale.getDefault().getISO3Language().toUpperCase(Locale.ROOT);
            configuration = new ApplicationConfiguration();
            configuration.setLanguage(language.code);
            SPManager.putObject("evnotra.core.applicationconfiguration", configuration);
        }
    }

    /** The app's language, a three-letter upper-case code such as "HUN". */
    public static final class Language {
        public String code;
    }
}
