/*
 * getContentType gives a raw code to test with AssetType.matches.
 */
package evnotra.contract.model;

public interface InteractivityAsset {

    /** The code of its kind, see AssetType. */
    int getContentType();

    String getUrl();
}
