/*
 * Age-rating entry that Jackson fills from the Rating and DisclaimerUrl fields, skipping unknown
 * ones; a missing rating reads as 0 and a missing disclaimer address as null.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.AgeRatingItem;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class AgeRating implements AgeRatingItem {

    @JsonProperty("Rating")
    private int rating;
    @JsonProperty("DisclaimerUrl")
    private String disclaimerUrl;

    @Override
    public final int getRating() {
        return this.rating;
    }

    @Override
    public final String getDisclaimerUrl() {
        return this.disclaimerUrl;
    }
}
