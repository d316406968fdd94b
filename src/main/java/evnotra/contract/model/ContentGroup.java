/*
 * Groups are Comparable, so sorting them uses the implementation's compareTo.
 */
package evnotra.contract.model;

import java.util.List;

/**
 * A group of the catalogue and its entries.
 */
public interface ContentGroup extends Comparable<ContentGroup> {

    String getName();

    List<ContentEntry> getContainer();
}
