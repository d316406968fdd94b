/*
 * Exposes only a name per entry, with nothing else to read.
 */
package evnotra.contract.model;

/** An entry of a catalogue group. */
public interface ContentEntry {

    String getName();
}
