/*
 * Runs start-up in order. It loads the settings through ServiceLocator, then prepares
 * ExtResourceManager. It either reuses the resource packs already extracted for this app version
 * or downloads them with ResourceDownloadTask. Finally it opens ContentActivity and closes itself.
 * If the settings fail, it shows the translated connection-lost text and stops. Download progress
 * arrives on the task's thread and is posted to the ServiceContext handler before the progress bar
 * is touched.
 */
package evnotra.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import evnotra.common.ActivityTracker;
import evnotra.common.SPManager;
import evnotra.contract.callbacks.BooleanCallback;
import evnotra.service.ServiceContext;
import evnotra.service.resources.ExtResourceManager;
import evnotra.service.tracking.ServiceLocator;

import java.io.File;
import java.util.Locale;

import la.cinemax.cinemaxgo.R;

/**
 * The launcher screen: loads the settings, then the resource packs (unless those of this version
 * are already unpacked), then opens the content screen.
 */
public class SplashActivity extends BaseActivity implements DownloadProgressListener {
    TextView statusLabel;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needsRestart) {
            return;
        }
        setContentView(R.layout.activity_splash);
        statusLabel = (TextView) findViewById(R.id.splash_status);
        progressBar = (ProgressBar) findViewById(R.id.splash_progress);
        ServiceLocator.getInstance().load(new BooleanCallback() {
            @Override
            public void onResult(boolean loaded) {
                if (loaded) {
                    loadResources();
                } else {
                    // No retry is made here, so the screen stays on the error text.
                    showDownloadError(translator.translate("CONNECTION_LOST"));
                }
            }
        });
    }

    void loadResources() {
        ExtResourceManager manager = ExtResourceManager.getInstance();
        // All the manager fields are set before either branch below uses the manager.
        manager.version = ActivityTracker.getVersion();
        manager.variant = ServiceContext.getInstance().deviceInfo.deviceType.name().toLowerCase(Locale.ROOT);
        manager.flavor = densityName(getResources().getDisplayMetrics().densityDpi);
        manager.resourcesDir = new File(getFilesDir(), "resources");
        manager.context = getApplicationContext();
        manager.handler = ServiceContext.getInstance().handler;
        int version = SPManager.getInt("evnotra.core.applicationVersion", 0);
        // A stored version of 0 means none was written, so the packs are always downloaded.
        // Otherwise they are skipped only when the extracted marker equals this version, for
        // example 42 and 42.
        if (version != 0 && SPManager.getInt("evnotra.dyn.extracted", 0) == version) {
            manager.onPackagesExtracted();
            // Marked ready only after onPackagesExtracted returns, and before the content screen
            // opens.
            manager.ready = true;
            continueStartup();
            return;
        }
        ResourceDownloadTask task = new ResourceDownloadTask(this);
        task.progressListener = this;
        task.execute();
    }

    /** The density bucket naming the flavor pack. */
    static String densityName(int dpi) {
        // Each bucket takes dpi values up to its Android limit of 120, 160, 240, 320 or 480. For
        // example, 320 gives xhdpi, 400 gives xxhdpi, and anything above 480 gives xxxhdpi.
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }

    @Override
    public void onProgress(float progress) {
        ExtResourceManager manager = ExtResourceManager.getInstance();
        // Each pack takes an equal share of 100. For example, packIndex 1 of packCount 2 at 50
        // percent gives (100 + 50) / 2 = 75. The float result is truncated to an int.
        final int overall = (int) ((manager.packIndex * 100 + progress) / manager.packCount);
        // Posted so the bar is updated on the handler's thread rather than on the download's
        // thread.
        ServiceContext.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                showDownloadProgress(overall);
            }
        });
    }

    void continueStartup() {
        startActivity(new Intent(this, ContentActivity.class));
        // finish removes the splash screen, so Back does not return to it.
        finish();
    }

    void showDownloadProgress(int percent) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(percent);
    }

    void showDownloadError(String text) {
        progressBar.setVisibility(View.GONE);
        statusLabel.setText(text);
    }

    void onResourcesDownloaded() {
        progressBar.setVisibility(View.GONE);
    }
}
