package evnotra.contract.model;

/** The rating data of an item. */
public interface ItemMetadata {
}
