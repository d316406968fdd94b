/*
 * Declares an empty contract type with no methods, so it adds no behaviour.
 */
package evnotra.contract.model;

public interface ParentalControl {
}
