/*
 * Contract exposing the list of instant message strings that was last requested.
 */
package evnotra.contract.model;

import java.util.List;

/** Holds the instant messages last requested. */
public interface Profile {

    List<String> getInstantMessages();
}
