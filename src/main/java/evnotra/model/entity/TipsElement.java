/*
 * A plain holder for one tip. init stores the view's bounds, the highlight's shape, the text key
 * and the text position in a single call, replacing any earlier values.
 */
package evnotra.model.entity;

import android.graphics.Rect;

import evnotra.common.enums.TipsPosition;
import evnotra.common.enums.TipsShape;
import evnotra.contract.model.TipsElementContract;

/**
 * A tip shown over a view: the view's bounds, the highlight's shape, the translation key of its
 * text and where the text goes.
 */
public final class TipsElement implements TipsElementContract {

    private Rect bounds;
    private TipsShape shape;
    private String textKey;
    private TipsPosition position;

    @Override
    public final void init(Rect bounds, TipsShape shape, String textKey, TipsPosition position) {
        this.bounds = bounds;
        this.shape = shape;
        this.textKey = textKey;
        this.position = position;
    }
}
