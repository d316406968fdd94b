package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import evnotra.contract.model.ItemMetadata;

/**
 * The rating record of an item. No field of it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ItemRating implements ItemMetadata {
}
