/*
 * Jackson binds the Operators and AgeRatings lists to typed fields, and passes every other
 * top-level property through the any-setter into one map from name to value. Getters read that map
 * by key through three helpers: text turns any value into its string form, flag counts only a real
 * JSON true, and list copies a JSON array into a new ArrayList. Nothing is converted when the
 * document is read, so a value of the wrong type only shows when a getter asks for it: as the text
 * of a number, as false, or as null.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.AgeRatingItem;
import evnotra.contract.model.AppConfig;
import evnotra.contract.model.ItemList;
import evnotra.contract.model.OperatorItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app settings document read from JSON. Each getter reads the field of the same name
 * ("getPurchaseUrl" reads "PurchaseUrl", "isAllowConviva" reads "AllowConviva"); a field the
 * document lacks gives null, or false for the switches. The operators and age ratings come with
 * it as {"Items": [...]} lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class AppSettings implements AppConfig {

    /**
     * Keys are the JSON names exactly as written, so they are case-sensitive: a document with
     * "purchaseUrl" leaves getPurchaseUrl null. If a key appears twice, the later value replaces
     * the earlier one.
     */
    private final Map<String, Object> values = new HashMap<>();
    /**
     * Bound directly, so this property never reaches the values map; it stays null when the
     * document has no Operators field.
     */
    @JsonProperty("Operators")
    private ItemList<Operator> operators;
    /**
     * Bound directly like operators, so it stays null when the document has no AgeRatings field.
     */
    @JsonProperty("AgeRatings")
    private ItemList<AgeRating> ageRatings;

    /**
     * Jackson calls this for each property that has no binding of its own, passing values in its
     * untyped forms: String, Boolean, Integer or another number type, List for an array, and Map
     * for an object.
     */
    @JsonAnySetter
    final void set(String name, Object value) {
        this.values.put(name, value);
    }

    /**
     * Returns null for a missing key or a JSON null, and otherwise whatever toString gives: the
     * number 5 gives "5", true gives "true", and a nested object gives a map's string form rather
     * than JSON.
     */
    private String text(String name) {
        Object value = this.values.get(name);
        return value == null ? null : value.toString();
    }

    /**
     * True only for a stored Boolean.TRUE; the string "true", the number 1, a JSON null or a
     * missing key all give false.
     */
    private boolean flag(String name) {
        return Boolean.TRUE.equals(this.values.get(name));
    }

    /**
     * A JSON array such as ["a","b"] comes back as a new two-element ArrayList, so callers can
     * change it without touching the stored value; a missing key, a null or any value that is not
     * a list gives null.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<String> list(String name) {
        Object value = this.values.get(name);
        return value instanceof List ? new ArrayList<String>((List<String>) value) : null;
    }

    /**
     * Returns the field itself through a raw cast, not a copy, so the Operator entities pass as
     * the contract type; null if the document had no Operators.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final ItemList<OperatorItem> getOperators() {
        return (ItemList) this.operators;
    }

    /**
     * Same raw cast as getOperators: the stored list itself, or null if the document had no
     * AgeRatings.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final ItemList<AgeRatingItem> getAgeRatings() {
        return (ItemList) this.ageRatings;
    }

    /**
     * Like every string getter here, this gives a numeric value as its decimal text, e.g. 42 as
     * "42", and a missing key as null.
     */
    @Override
    public final String getAndroidBaseUrl() {
        return text("AndroidBaseUrl");
    }

    @Override
    public final String getSearchUrl() {
        return text("SearchUrl");
    }

    @Override
    public final String getDeviceManagementUrl() {
        return text("DeviceManagementUrl");
    }

    @Override
    public final String getContentUrl() {
        return text("ContentUrl");
    }

    @Override
    public final String getMarkerUrl() {
        return text("MarkerUrl");
    }

    @Override
    public final String getCustomerUpdateUrl() {
        return text("CustomerUpdateUrl");
    }

    @Override
    public final String getPurchaseUrl() {
        return text("PurchaseUrl");
    }

    @Override
    public final String getLivePurchaseUrl() {
        return text("LivePurchaseUrl");
    }

    @Override
    public final String getSilentRegisterUrl() {
        return text("SilentRegisterUrl");
    }

    @Override
    public final String getSilentSignInUrl() {
        return text("SilentSignInUrl");
    }

    @Override
    public final String getSignInUrl() {
        return text("SignInUrl");
    }

    @Override
    public final String getSignUpUrl() {
        return text("SignUpUrl");
    }

    @Override
    public final String getSsoSignInUrl() {
        return text("SsoSignInUrl");
    }

    @Override
    public final String getBufferUrl() {
        return text("BufferUrl");
    }

    @Override
    public final String getPositionUrl() {
        return text("PositionUrl");
    }

    @Override
    public final String getCustomerGroupUrl() {
        return text("CustomerGroupUrl");
    }

    @Override
    public final String getCustomerGroupUrlTemplate() {
        return text("CustomerGroupUrlTemplate");
    }

    @Override
    public final String getDownloadUrl() {
        return text("DownloadUrl");
    }

    @Override
    public final String getDownloadLicenseUrl() {
        return text("DownloadLicenseUrl");
    }

    @Override
    public final String getDownloadRemoveUrl() {
        return text("DownloadRemoveUrl");
    }

    @Override
    public final String getLAUrl() {
        return text("LAUrl");
    }

    /**
     * Only a JSON array is accepted here; if the field holds a string, even one that contains JSON
     * text, this returns null.
     */
    @Override
    public final ArrayList<String> getImageProcessorUrlsJson() {
        return list("ImageProcessorUrlsJson");
    }

    @Override
    public final String getParentalAccessUrl() {
        return text("ParentalAccessUrl");
    }

    @Override
    public final String getParentalForgotPassword() {
        return text("ParentalForgotPassword");
    }

    @Override
    public final String getPersonalizationUrl() {
        return text("PersonalizationUrl");
    }

    @Override
    public final String getAddPersonalizationUrl() {
        return text("AddPersonalizationUrl");
    }

    @Override
    public final String getRatingUrl() {
        return text("RatingUrl");
    }

    @Override
    public final String getAddRatingUrl() {
        return text("AddRatingUrl");
    }

    @Override
    public final String getAddWatchlistUrl() {
        return text("AddWatchlistUrl");
    }

    @Override
    public final String getRemoveWatchlistUrl() {
        return text("RemoveWatchlistUrl");
    }

    @Override
    public final String getRecommendationUrl() {
        return text("RecommendationUrl");
    }

    @Override
    public final String getSupportUrl() {
        return text("SupportUrl");
    }

    @Override
    public final String getPrivacyUrl() {
        return text("PrivacyUrl");
    }

    @Override
    public final String getTermsUrl() {
        return text("TermsUrl");
    }

    @Override
    public final String getTrailerUrl() {
        return text("TrailerUrl");
    }

    @Override
    public final String getFAQUrl() {
        return text("FAQUrl");
    }

    @Override
    public final String getIntroductionUrl() {
        return text("IntroductionUrl");
    }

    @Override
    public final String getConvivaCustomerKey() {
        return text("ConvivaCustomerKey");
    }

    @Override
    public final String getConvivaCountry() {
        return text("ConvivaCountry");
    }

    @Override
    public final String getEventTrackingUrl() {
        return text("EventTrackingUrl");
    }

    @Override
    public final String getPlayerEventTrackingUrl() {
        return text("PlayerEventTrackingUrl");
    }

    @Override
    public final String getLiveTrackingUrl() {
        return text("LiveTrackingUrl");
    }

    @Override
    public final String getDeviceHandlingUrl() {
        return text("DeviceHandlingUrl");
    }

    @Override
    public final String getDeviceInformationsUrl() {
        return text("DeviceInformationsUrl");
    }

    @Override
    public final String getGoogleTrackCode() {
        return text("GoogleTrackCode");
    }

    @Override
    public final String getPushServerUrl() {
        return text("PushServerUrl");
    }

    @Override
    public final String getPushNotificationRegisterUrl() {
        return text("PushNotificationRegisterUrl");
    }

    @Override
    public final String getPushNotificationTrackUrl() {
        return text("PushNotificationTrackUrl");
    }

    @Override
    public final String getDebugUrl() {
        return text("DebugUrl");
    }

    @Override
    public final String getConnectivityStatusUrl() {
        return text("ConnectivityStatusUrl");
    }

    @Override
    public final String getServerTimeZUrl() {
        return text("ServerTimeZUrl");
    }

    /**
     * Group ids also go through text, so an id sent as the number 17 comes back as the string
     * "17".
     */
    @Override
    public final String getFavoritesGroupId() {
        return text("FavoritesGroupId");
    }

    @Override
    public final String getHistoryGroupId() {
        return text("HistoryGroupId");
    }

    @Override
    public final String getFreeGroupId() {
        return text("FreeGroupId");
    }

    @Override
    public final String getGoogleSenderId() {
        return text("GoogleSenderId");
    }

    /**
     * A switch sent as the string "true" rather than a JSON boolean reads as false, here and in
     * every other is-getter of this class.
     */
    @Override
    public final boolean isAllowConviva() {
        return flag("AllowConviva");
    }

    @Override
    public final boolean isAllowTVPin() {
        return flag("AllowTVPin");
    }

    @Override
    public final boolean isAllowChromecast() {
        return flag("AllowChromecast");
    }

    @Override
    public final String getChromecastAppId() {
        return text("ChromecastAppId");
    }

    @Override
    public final String getFacebookShareLink() {
        return text("FacebookShareLink");
    }

    @Override
    public final boolean isAllowShare() {
        return flag("AllowShare");
    }

    @Override
    public final String getResetPasswordUrl() {
        return text("ResetPasswordUrl");
    }

    @Override
    public final String getAdobePublisher() {
        return text("AdobePublisher");
    }

    @Override
    public final String getAdobeChannelCode() {
        return text("AdobeChannelCode");
    }

    @Override
    public final String getAdobeTrackingServerUrl() {
        return text("AdobeTrackingServerUrl");
    }

    @Override
    public final String getAdobeJobId() {
        return text("AdobeJobId");
    }

    @Override
    public final boolean isPushEnabled() {
        return flag("PushEnabled");
    }

    /** Address of the translation dictionary {key: text}; no contract getter names it. */
    public final String getDictionaryUrl() {
        return text("DictionaryUrl");
    }

    /** Address of a title's instant messages; no contract getter names it. */
    public final String getInstantMessageUrl() {
        return text("InstantMessageUrl");
    }
}
