package evnotra.contract.model;

/** A notice handed to the system-message fragment. */
public interface SystemMessage {
}
