/*
 * Contract for an operator entry that exposes only an id and a name.
 */
package evnotra.contract.model;

public interface OperatorItem {

    String getId();

    String getName();
}
