/*
 * Android screen contract that supplies ScreenItem entries, its root View, an Integer-keyed extras
 * map, a ScreenController and an OperatorItem. It also takes a ScreenListener and an orientation
 * and declares onEnter, onExit, onShow and onHide.
 */
package evnotra.contract.views;

import android.view.View;

import evnotra.contract.callbacks2.ScreenController;
import evnotra.contract.model.OperatorItem;
import evnotra.contract.model.ScreenItem;

import java.util.HashMap;
import java.util.List;

/**
 * Screen Contract (:
 */
public interface ScreenView {

    public List<ScreenItem> getItems();

    public View getView();

    public HashMap<Integer, Object> getExtras();

    public void setListener(ScreenListener listener);

    public void onEnter();

    public void onExit();

    public void onShow();

    public void onHide();

    public void setOrientation(int orientation);

    public ScreenController getController();

    OperatorItem getOperator();
}
