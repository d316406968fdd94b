/*
 * Contract pairing the app settings with the operator and age-rating lists that arrive alongside
 * them, each handed out as an item list of contract types.
 */
package evnotra.contract.presenters;

import evnotra.contract.model.AgeRatingItem;
import evnotra.contract.model.AppConfig;
import evnotra.contract.model.ItemList;
import evnotra.contract.model.OperatorItem;

/**
 * The app settings and the lists that come with them.
 */
public interface ContractService {

    /** The settings, null until loaded. */
    AppConfig getSettings();

    ItemList<OperatorItem> getOperators();

    ItemList<AgeRatingItem> getAgeRatings();
}
