/*
 * Mutable pair of public pixel dimensions, with no checks on either value.
 */
package evnotra.contract.model;

/** Size of the video in pixels. */
public class VideoSize {

    public int width;
    public int height;
}
