/*
 * Single-method listener handed a float progress value; this contract sets no range.
 */
package evnotra.contract.callbacks;

/**
 * Progress Callback
 */
public interface ProgressCallback {

    void onProgress(float progress);
}
