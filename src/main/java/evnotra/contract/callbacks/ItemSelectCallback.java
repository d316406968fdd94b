/*
 * canReplace returns a boolean for a current item, a candidate item and a Direction, and
 * onItemSelected receives one item plus a TextStyle.
 */
package evnotra.contract.callbacks;

import evnotra.common.types.TextStyle;
import evnotra.contract.callbacks2.Direction;
import evnotra.contract.model.ContentItem2;

/**
 * Item Select Callback
 */
public interface ItemSelectCallback {

    boolean canReplace(ContentItem2 currentItem, ContentItem2 selectedItem, Direction direction);

    void onItemSelected(ContentItem2 item, TextStyle style);
}
