/*
 * Static tracking facade that keeps the current page context in static fields: page name,
 * category, subcategory, season, login state and affiliate. createBaseParameters merges that
 * context with device, country and customer data, and the track methods send the result to one
 * Adobe backend. Each track method sends only when the brand is CINEMAX, and first drains queued
 * errors as RequirementsError actions. getInstance must run before any tracking, since its
 * constructor sets the string fields to "" and creates the error queue; until then they are null.
 */
package evnotra.service.tracking;

import android.content.Context;
import android.os.Build;

import evnotra.common.AppConfig;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.SPManager;
import evnotra.common.enums.ContentType;
import evnotra.common.enums.DeviceType;
import evnotra.contract.model.ContentEntry;
import evnotra.contract.model.ContentGroup;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.CustomerProfile;
import evnotra.contract.presenters.AccountPresenter;
import evnotra.contract.presenters.ContractService;
import evnotra.service.DeviceInfo;
import evnotra.service.ServiceContext;
import evnotra.service.TranslationService;
import evnotra.service.analytics.AdobeAnalyticsBackend;
import evnotra.service.analytics.AnalyticsBackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Analytics tracking service.
 */
public final class Analytics {
    /**
     * Both locators are resolved once, when the class loads.
     */
    private static final AccountPresenter accountPresenter = ConfigLocator.getInstance();

    public static final ContractService contractService = ServiceLocator.getInstance();

    public static final AnalyticsBackend backend = new AdobeAnalyticsBackend();

    /**
     * Set by setPageName and also rewritten by trackPageView when it picks a fallback page name.
     */
    public static String pageName;

    /**
     * Compared by exact string in several methods, so these two literals must stay in step.
     */
    private static String loginState = "Not Logged-In";
    private static String affiliateId;
    private static String category;
    private static String subCategory;
    private static String season;
    private static String placeholder;
    /**
     * Holds the parameters of the last page view, used to drop an identical consecutive page view;
     * clearState resets it.
     */
    private static Map<String, Object> lastParameters;
    private static int visitNumber;
    private static int unusedCount;
    private static Analytics instance;
    private static List<String> pendingErrors;
    private static boolean started = false;
    /**
     * Fixed at class load; when false, every track method and incrementVisitNumber does nothing.
     */
    public static final boolean isTrackingBrand = AppConfig.brand == Brand.CINEMAX;

    /**
     * Set after the first banner impression is sent, and no method clears it. The singleton
     * therefore reports at most one banner.
     */
    private boolean bannerShown;

    /**
     * Resets shared static context, so it must run only once, through getInstance.
     */
    private Analytics() {
        pageName = "";
        affiliateId = "";
        category = "";
        subCategory = "";
        season = "";
        placeholder = "";
        unusedCount = 0;
        pendingErrors = new ArrayList<String>();
        bannerShown = false;
    }

    /**
     * Singleton instance.
     */
    public static Analytics getInstance() {
        // The first call also initialises the static fields and the error queue through the
        // constructor.
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public static void setContext(final Context context) {
        if (backend != null) {
            backend.setContext(context);
        }
    }

    /**
     * Set login value.
     */
    public static void setLoggedIn(final boolean value) {
        loginState = value ? "Logged-In" : "Not Logged-In";
        AppLog.info("e/androidruntime", "AdobeTrackingService.setLoggedIn, value = " + loginState);
    }

    /**
     * Set affiliate ID.
     */
    public static void setAffiliateId(final String value) {
        affiliateId = value;
        AppLog.info("e/androidruntime", "AdobeTrackingService.setAffiliateId, value = " + value);
    }

    /**
     * Set page name.
     */
    public static void setPageName(final String value) {
        pageName = value;
        AppLog.info("e/androidruntime", "AdobeTrackingService.setPageName, value = " + value);
    }

    /**
     * Set category.
     */
    public static void setCategory(final String value) {
        category = value;
        AppLog.info("e/androidruntime", "AdobeTrackingService.setCategory, value = " + value);
    }

    /**
     * Set sub category.
     */
    public static void setSubCategory(final String value) {
        subCategory = value;
        AppLog.info("e/androidruntime", "AdobeTrackingService.setSubCategory, value = " + value);
    }

    /**
     * Set season.
     */
    public static void setSeason(final String value) {
        // A season equal to the current page name is ignored, so the page name never appears twice
        // in the channel.
        if (!value.equals(pageName)) {
            season = value;
            AppLog.info("e/androidruntime", "AdobeTrackingService.setSeason, value = " + value);
        }
    }

    /**
     * Enable Adobe's life cycle data.
     */
    public static void enableLifeCycle() {
        if (backend != null) {
            backend.collectLifeCycleData(true);
        }
    }

    /**
     * Disable Adobe's life cycle data.
     */
    public static void disableLifeCycle() {
        if (backend != null) {
            backend.collectLifeCycleData(false);
        }
    }

    /**
     * Tracks state.
     */
    public static void trackPageView() {
        // Page views on the SIGN_INOUT page are never sent.
        if (isTrackingBrand && !pageName.equals("SIGN_INOUT")) {
            flushErrors();

            // A subcategory equal to its category is cleared for good, not just for this view.
            if (subCategory.equals(category)) {
                subCategory = "";
            }

            // With no page, category or subcategory, the translated GO4_OFFERS text becomes the
            // page name.
            if (pageName.equals("") && category.equals("") && subCategory.equals("")) {
                pageName = TranslationService.getInstance().translate("GO4_OFFERS");
            }

            // Otherwise an empty page name takes the subcategory. Category "Movies", subcategory
            // "Action" and page name "" give the page name "Action".
            if (pageName.equals("")) {
                pageName = subCategory;
            }

            // Built after the page name fix-ups, so the map carries the final page name.
            Map<String, Object> parameters = createBaseParameters();

            // Joins the non-empty, non-repeated parts with "|" and drops the trailing one.
            // Category "Movies", subcategory "Action", page "Action" and season "" give
            // "Movies|Action|", which becomes "Movies|Action".
            String channel = "";

            if (!category.equals("")) {
                channel += category + "|";
            }

            if (!subCategory.equals("") && !subCategory.equals(category)) {
                channel += subCategory + "|";
            }

            if (!pageName.equals("") && !pageName.equals(category) && !pageName.equals(subCategory)) {
                channel += pageName + "|";
            }

            if (!season.equals("")) {
                channel += season + "|";
            }

            channel = channel.substring(0, channel.length() - 1);

            parameters.put("channel", channel);

            // HashMap equality compares every entry. Two identical page views in a row send one
            // state, though lastParameters is replaced either way.
            boolean similar = lastParameters != null && parameters.equals(lastParameters);
            lastParameters = parameters;

            if (!similar && backend != null) {
                backend.trackState(pageName, parameters);
            }
        }
    }

    /**
     * Tracks a registration.
     */
    public static void trackRegistration() {
        if (isTrackingBrand) {
            flushErrors();

            // Produces an unpadded day/month/year string.
            DateTime now = new DateTime();
            String today = now.getDayOfMonth() + "/" + now.getMonthOfYear() + "/" + now.getYear();

            Map<String, Object> parameters = createBaseParameters();

            parameters.put("monthlyUniqueSignIns", "TRUE");
            parameters.put("userRegistrationCreateDate", today);
            parameters.put("registration", "TRUE");

            // activeUserCount is "TRUE" only when setLoggedIn(true) was the last call.
            if (loginState.equals("Logged-In")) {
                parameters.put("activeUserCount", "TRUE");
            } else {
                parameters.put("activeUserCount", "FALSE");
            }

            parameters.put("affiliateId", affiliateId);

            if (backend != null) {
                backend.trackAction("Registration", parameters);
            }
        }
    }

    /**
     * Tracks a signin.
     */
    public static void trackSignIn() {
        if (isTrackingBrand) {
            accountPresenter.getCustomer();
            flushErrors();

            Map<String, Object> parameters = createBaseParameters();

            if (loginState.equals("Logged-In")) {
                parameters.put("activeUserCount", "TRUE");
            } else {
                parameters.put("activeUserCount", "FALSE");
            }

            parameters.put("monthlyUniqueSignIns", "TRUE");
            parameters.put("affiliateId", affiliateId);

            if (backend != null) {
                backend.trackAction("SignIn", parameters);
            }
        }
    }

    /**
     * Tracks a video play.
     */
    public static void trackPlayVideo(final String playLocation, final ContentItem2 entry) {
        if (isTrackingBrand) {
            flushErrors();

            try {
                // Splits the duration by 3600 and 60 and pads each part to two digits: 3725 gives
                // hrs 1, tempMins 125, mins 2, secs 5, so "01:02:05".
                int hrs = entry.getDuration() / 3600;
                int tempMins = entry.getDuration() % 3600;
                int mins = tempMins / 60;
                String secs = tempMins % 60 < 10 ? "0" + tempMins % 60 : tempMins % 60 + "";
                String minsText = mins < 10 ? "0" + mins : mins + "";
                String hrsText = hrs < 10 ? "0" + hrs : hrs + "";

                String duration = hrsText + ":" + minsText + ":" + secs;

                String assetId = entry.getExternalId();
                String assetTitle = entry.getName();

                Map<String, Object> parameters = createBaseParameters();

                parameters.put("playLocation", playLocation);

                // Uses the same join as the page-view channel, but with the affiliate ID in the
                // last slot instead of the season.
                String pageStream = "";

                if (!category.equals("")) {
                    pageStream += category + "|";
                }

                if (!subCategory.equals("") && !subCategory.equals(category)) {
                    pageStream += subCategory + "|";
                }

                if (!pageName.equals("") && !pageName.equals(category) && !pageName.equals(subCategory)) {
                    pageStream += pageName + "|";
                }

                if (!affiliateId.equals("")) {
                    pageStream += affiliateId + "|";
                }

                pageStream = pageStream.substring(0, pageStream.length() - 1);

                parameters.put("pageStreamInitiationOn", pageStream);

                parameters.put("fullVideoTitle", assetTitle);
                parameters.put("hier1", buildHier1(entry));
                buildHier1(entry);

                parameters.put("a.contentType", "Video");
                parameters.put("a.media.playerName", "GO4 Android");
                parameters.put("a.media.friendlyName", assetTitle);
                parameters.put("a.media.length", duration);
                parameters.put("a.media.view", "TRUE");
                parameters.put("activeUserCount", "TRUE");

                parameters.put("a.media.channel", "SAMPLE STREAM - " + contractService.getSettings().getConvivaCountry());

                // Asset fields are added only for a non-empty external ID; a.media.name takes the
                // internal ID, not the external one.
                if (assetId != null && !assetId.equals("")) {
                    parameters.put("assetId", assetId);
                    parameters.put("a.media.name", entry.getId());
                }

                if (backend != null) {
                    backend.trackAction("PlayVideo", parameters);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Track error.
     */
    public static void trackError(final String code) {
        if (isTrackingBrand) {
            flushErrors();

            Map<String, Object> parameters = createBaseParameters();
            parameters.put("videoError", code);

            if (backend != null) {
                backend.trackAction("VideoError", parameters);
            }
        }
    }

    /**
     * Track banner impression.
     */
    public final void trackBannerImpression(final String adId) {
        // This is an instance method, so callers go through getInstance; the flag limits it to one
        // impression.
        if (isTrackingBrand && !bannerShown) {
            flushErrors();

            try {
                HashMap<String, Object> parameters = createBaseParameters();
                parameters.put("ad.bannerImpression", "TRUE");
                parameters.put("ad.cinemaxGoChannels", "SAMPLE STREAM " + contractService.getSettings().getConvivaCountry());

                DeviceInfo deviceInfo = ServiceContext.getInstance().deviceInfo;
                if (deviceInfo != null && deviceInfo.deviceType != null && deviceInfo.deviceType.equals(DeviceType.Tablet)) {
                    parameters.put("ad.platform", "TABLET");
                } else {
                    parameters.put("ad.platform", "MOBILE");
                }

                parameters.put("ad.bannerAdId", adId);
                parameters.put("ad.videoTitles", "");
                parameters.put("ad.costModel", "");

                if (backend != null) {
                    backend.trackAction("ADBannerShow", parameters);
                    // Marked shown only when the action was actually handed to the backend.
                    bannerShown = true;
                }
            } catch (Exception e) {
                AppLog.error(Analytics.class.getName(), String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * Sorts the catalog's group list by ContentGroup's natural order. It then scans groups and
     * their containers from last to first, and returns the name of the first group holding a
     * container whose name equals title. An empty list is only logged, and "" is returned when
     * nothing matches.
     */
    public static String findGroupName(final String title) {
        List<ContentGroup> items = CatalogLocator.getInstance().catalog.getItems();

        if (items.isEmpty()) {
            AppLog.info("", "List empty");
        }

        // Sorting first
        Collections.sort(items);

        int i = items.size();
        while (--i >= 0) {
            ContentGroup group = items.get(i);
            List<ContentEntry> containerList = group.getContainer();
            int j = containerList.size();
            while (--j >= 0) {
                ContentEntry container = containerList.get(j);
                if (container.getName().equals(title)) {
                    return group.getName();
                }
            }
        }

        return "";
    }

    /**
     * Clear state.
     */
    public static void clearState() {
        // After this, the next page view is sent even if its parameters repeat the last one.
        lastParameters = null;
        season = "";
    }

    /**
     * Returns a new map each call, so callers can add keys freely. The affiliate ID, and the user
     * ID when a profile exists, are added only when logged in. Category and subcategory appear
     * only when non-empty.
     */
    public static HashMap<String, Object> createBaseParameters() {
        CustomerProfile profile = accountPresenter.getCustomer();
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("pageName", pageName);
        params.put("login", loginState);
        params.put("device", "Android");
        params.put("deviceDetail", Build.MODEL + "|Android " + Build.VERSION.RELEASE);
        params.put("country", contractService.getSettings().getConvivaCountry());

        DeviceInfo deviceInfo = ServiceContext.getInstance().deviceInfo;
        if (deviceInfo != null && deviceInfo.deviceType != null && deviceInfo.deviceType.equals(DeviceType.Tablet)) {
            params.put("platform", "TABLET");
        } else {
            params.put("platform", "MOBILE");
        }

        if (!loginState.equals("Not Logged-In")) {
            params.put("affiliateId", affiliateId);

            if (profile != null) {
                params.put("userId", profile.getId());
            }
        }

        if (!category.equals("")) {
            params.put("siteCategory", category);
        }
        if (!subCategory.equals("")) {
            params.put("siteSubCategory", subCategory);
        }

        return params;
    }

    private static String buildHier1(final ContentItem2 entry) {
        // An episode gives, for example, "Series | Season: 2 | Episode: 3"; any other content type
        // gives its name.
        return (entry.getContentType() == ContentType.toValue(ContentType.Episode))
                ? entry.getSeriesName()
                + " | Season: "
                + entry.getSeasonIndex()
                + " | Episode: "
                + entry.getIndex()
                : entry.getName();
    }

    public static void queueError(final String error) {
        // Needs getInstance to have run, since the queue is created in the constructor.
        pendingErrors.add(error);
    }

    public static void flushErrors() {
        try {
            // Drains the queue first in, first out; each error becomes one RequirementsError
            // action. Errors are removed even for other brands, so they are dropped. An exception
            // stops the drain and leaves the remaining errors queued.
            if (pendingErrors != null && pendingErrors.size() > 0) {
                String error;
                while (pendingErrors.size() > 0) {
                    error = pendingErrors.remove(0);
                    if (isTrackingBrand) {
                        Map<String, Object> parameters = createBaseParameters();
                        parameters.put("pageType", pageName);
                        parameters.put("messageServed", true);
                        parameters.put("requirementsError", error);

                        if (backend != null) {
                            backend.trackAction("RequirementsError", parameters);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void incrementVisitNumber() {
        if (isTrackingBrand) {
            // The count persists through SPManager and starts from 0, so the first call stores 1.
            visitNumber = SPManager.getInt("cinemaxgo.visitnumber", 0);
            visitNumber++;
            SPManager.putInt("cinemaxgo.visitnumber", visitNumber);
            AppLog.debug(Analytics.class.getName(), "Visitnumber increased to: " + visitNumber);
        }
    }
}
