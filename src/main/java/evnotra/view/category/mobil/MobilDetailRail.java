/*
 * Builds one MobilDetailImageItemView per content item and stacks the cards in this layout, each
 * at the fixed Card_Height and the full width. The cards list and the child views are filled
 * together and emptied together in clear, so both stay in add order. The liveSeen flag links
 * successive addItem calls: only the first Program item since the last clear is marked as the
 * first live card. setItems always clears before adding, playContent opens the player for the
 * session's current item, and most other ListView calls are left empty.
 */
package evnotra.view.category.mobil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import evnotra.common.enums.ContentType;
import evnotra.contract.callbacks2.ContentSession;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.views.ContentRequest;
import evnotra.contract.views.ContentView;
import evnotra.contract.views.ListView;
import evnotra.view.activity.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

import la.cinemax.cinemaxgo.R;

/**
 * A rail of detail cards, one per item, each bound once. Programmes form the live part of the
 * rail: the first of them is the one on air.
 */
public class MobilDetailRail extends LinearLayout implements ListView {
    /**
     * Cards in add order, matching the child views; getTipsElements walks this list, so its tips
     * come back card by card in the same order.
     */
    private final ArrayList<MobilDetailImageItemView> cards = new ArrayList<>();
    /**
     * True once a Program item has been added since the last clear; clear resets it so a new list
     * marks its own first live card.
     */
    private boolean liveSeen;

    public MobilDetailRail(Context context) {
        super(context);
    }

    public MobilDetailRail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addItem(ContentItem2 item) {
        MobilDetailImageItemView card = new MobilDetailImageItemView(getContext());
        card.setMobilDetailParentFragmentContract(this);
        // The item's content type is compared with the encoded Program value. For items [Program
        // A, Movie, Program B], A gets first-live true, B gets false, and the Movie gets no live
        // flags at all.
        if (item.getContentType() == ContentType.toValue(ContentType.Program)) {
            card.setLiveItem(item);
            card.setFirstLiveItem(!liveSeen);
            liveSeen = true;
        }
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.Card_Height)));
        cards.add(card);
        // The parent, live item and first-live flag are set before the content item, so they are
        // already in place when the card receives it.
        card.setContentItem(item);
    }

    @Override
    public void playContent(ContentSession session) {
        getContext().startActivity(PlayerActivity.intentFor(getContext(), session.getCurrentItem()));
    }

    @Override
    public ArrayList<TipsElementContract> getTipsElements() {
        ArrayList<TipsElementContract> tips = new ArrayList<>();
        for (MobilDetailImageItemView card : cards) {
            tips.addAll(card.getTips());
        }
        return tips;
    }

    @Override
    public void setItems(List<ContentItem2> items) {
        // Clearing first empties the cards and resets liveSeen, so repeated calls replace the rail
        // instead of appending to it.
        clear();
        for (ContentItem2 item : items) {
            addItem(item);
        }
    }

    @Override
    public void setItems(ArrayList<ContentItem2> items) {
        // The cast selects the List overload; without it, the call would resolve to this ArrayList
        // overload and recurse until the stack overflows.
        setItems((List<ContentItem2>) items);
    }

    @Override
    public void clear() {
        // Views, card list and live flag are reset together so the next addItem starts from an
        // empty rail.
        removeAllViews();
        cards.clear();
        liveSeen = false;
    }

    @Override
    public void setView(ContentView view) {
    }

    @Override
    public void removeItem(ContentItem2 item) {
    }

    @Override
    public void setRequest(ContentRequest contentRequest) {
    }

    @Override
    public void appendItems(ArrayList<ContentItem2> items) {
    }

    @Override
    public void updateItem(ContentItem2 item) {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void hide() {
    }

    @Override
    public boolean isCurrent(ContentSession contentSession) {
        return false;
    }

    @Override
    public void replaceItems(ArrayList<ContentItem2> items) {
    }

    @Override
    public void showTips(ArrayList<ContentItem2> items) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void showProgress(double progress, int count) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
