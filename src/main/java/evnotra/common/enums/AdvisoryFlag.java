/*
 * Codes 1 to 6 are explicit, so they differ from ordinal(), which starts at 0.
 */
package evnotra.common.enums;

/** Content advisory flags with the codes an item's advisory flag list holds. */
public enum AdvisoryFlag {
    G(1),
    D(2),
    DA(3),
    GT(4),
    S(5),
    A(6);

    public final int code;

    AdvisoryFlag(int code) {
        this.code = code;
    }
}
