/*
 * Contract for a tip element that one init call sets up with its bounds, shape, text key and
 * position.
 */
package evnotra.contract.model;

import android.graphics.Rect;

import evnotra.common.enums.TipsPosition;
import evnotra.common.enums.TipsShape;

/**
 * A tip shown over a view.
 */
public interface TipsElementContract {

    void init(Rect bounds, TipsShape shape, String textKey, TipsPosition position);
}
