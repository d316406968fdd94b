/*
 * Declares read-only accessors for service endpoint URLs, group identifiers, tracking keys and
 * feature switches. With no setters, callers only consume the values, and each implementation
 * alone decides where they come from.
 */
package evnotra.contract.model;

import java.util.ArrayList;

/**
 * The abstract modifier here, and public abstract on every method, are implicit for a Java
 * interface, so removing them would not change the contract.
 */
public abstract interface AppConfig
{
  public abstract String getAndroidBaseUrl();
  
  public abstract String getSearchUrl();
  
  public abstract String getDeviceManagementUrl();
  
  public abstract String getContentUrl();
  
  public abstract String getMarkerUrl();
  
  public abstract String getCustomerUpdateUrl();
  
  public abstract String getPurchaseUrl();
  
  public abstract String getLivePurchaseUrl();
  
  public abstract String getSilentRegisterUrl();
  
  public abstract String getSilentSignInUrl();
  
  public abstract String getSignInUrl();
  
  public abstract String getSignUpUrl();
  
  public abstract String getSsoSignInUrl();
  
  public abstract String getBufferUrl();
  
  public abstract String getPositionUrl();
  
  public abstract String getCustomerGroupUrl();
  
  /**
   * This is a separate getter from getCustomerGroupUrl, and this interface does not define how the
   * template is filled in, so callers must not use one in place of the other.
   */
  public abstract String getCustomerGroupUrlTemplate();
  
  public abstract String getDownloadUrl();
  
  public abstract String getDownloadLicenseUrl();
  
  public abstract String getDownloadRemoveUrl();
  
  public abstract String getLAUrl();
  
  /**
   * This is the only getter that returns a list instead of a single String, so callers must cope
   * with zero, one or several entries.
   */
  public abstract ArrayList<String> getImageProcessorUrlsJson();
  
  public abstract String getParentalAccessUrl();
  
  public abstract String getParentalForgotPassword();
  
  public abstract String getPersonalizationUrl();
  
  public abstract String getAddPersonalizationUrl();
  
  public abstract String getRatingUrl();
  
  public abstract String getAddRatingUrl();
  
  public abstract String getAddWatchlistUrl();
  
  public abstract String getRemoveWatchlistUrl();
  
  public abstract String getRecommendationUrl();
  
  public abstract String getSupportUrl();
  
  public abstract String getPrivacyUrl();
  
  public abstract String getTermsUrl();
  
  public abstract String getTrailerUrl();
  
  public abstract String getFAQUrl();
  
  public abstract String getIntroductionUrl();
  
  public abstract String getConvivaCustomerKey();
  
  public abstract String getConvivaCountry();
  
  public abstract String getEventTrackingUrl();
  
  public abstract String getPlayerEventTrackingUrl();
  
  public abstract String getLiveTrackingUrl();
  
  public abstract String getDeviceHandlingUrl();
  
  public abstract String getDeviceInformationsUrl();
  
  public abstract String getGoogleTrackCode();
  
  public abstract String getPushServerUrl();
  
  public abstract String getPushNotificationRegisterUrl();
  
  public abstract String getPushNotificationTrackUrl();
  
  public abstract String getDebugUrl();
  
  public abstract String getConnectivityStatusUrl();
  
  public abstract String getServerTimeZUrl();
  
  /**
   * Group identifiers come back as strings, so matching them against ids elsewhere needs string
   * equality rather than ==.
   */
  public abstract String getFavoritesGroupId();
  
  public abstract String getHistoryGroupId();
  
  public abstract String getFreeGroupId();
  
  public abstract String getGoogleSenderId();
  
  /**
   * Feature switches are primitive booleans, so they can never be null, and the interface gives
   * them no default.
   */
  public abstract boolean isAllowConviva();
  
  public abstract boolean isAllowTVPin();
  
  public abstract boolean isAllowChromecast();
  
  public abstract String getChromecastAppId();
  
  public abstract String getFacebookShareLink();
  
  public abstract boolean isAllowShare();
  
  public abstract String getResetPasswordUrl();
  
  public abstract String getAdobePublisher();
  
  public abstract String getAdobeChannelCode();
  
  public abstract String getAdobeTrackingServerUrl();
  
  public abstract String getAdobeJobId();
  
  public abstract boolean isPushEnabled();
}
