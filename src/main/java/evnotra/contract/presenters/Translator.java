/*
 * Contract that maps a text key to its translated text.
 */
package evnotra.contract.presenters;

public interface Translator {

    /** The text for key in the app's language. */
    String translate(String key);
}
