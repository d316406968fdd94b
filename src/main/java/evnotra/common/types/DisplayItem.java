/*
 * Marker interface with no methods; any class may implement it.
 */
package evnotra.common.types;

public interface DisplayItem {
}
