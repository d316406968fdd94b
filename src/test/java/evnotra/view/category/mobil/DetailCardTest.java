/*
 * Checks the content screen's rail of detail cards. Setup loads settings, empties the SDK call
 * list and waits for the three catalogue cards. Further cards can be added from stubs/data JSON
 * through addFromData. Each test reads card views and their presenter's current item, checking
 * text, visibility and bar widths, the page view, play clicks, error dialogs and tips.
 */
package evnotra.view.category.mobil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.SPManager;
import evnotra.common.StringUtils;
import evnotra.common.TimeUtils;
import evnotra.contract.callbacks.InfoDialogContract;
import evnotra.contract.model.ContentItem2;
import evnotra.model.entity.ContentItem;
import evnotra.service.analytics.ShadowAdobeAnalytics;
import evnotra.service.tracking.ProgressService;
import evnotra.view.ItemViewUtils;
import evnotra.view.AppBackend;
import evnotra.view.activity.ContentActivity;
import evnotra.view.activity.PlayerActivity;
import evnotra.view.fragment.MessageDialogFragment;

import java.io.File;

import la.cinemax.cinemaxgo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A13-A17: the content screen's rail of detail cards, filled from the backend stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdobeAnalytics.class)
public class DetailCardTest {
    private ContentActivity screen;
    private MobilDetailRail rail;

    @Before
    public void openContentScreen() throws Exception {
        AppBackend.loadSettings();
        ShadowAdobeAnalytics.calls.clear();
        screen = Robolectric.buildActivity(ContentActivity.class).setup().get();
        rail = screen.findViewById(R.id.content_rail);
        AppBackend.await(() -> rail.getChildCount() == 3); // the catalogue: a movie, a series, a live programme
    }

    /**
     * The cast to MobilDetailImageItemView fails on any other child type.
     */
    private MobilDetailImageItemView card(int index) {
        return (MobilDetailImageItemView) rail.getChildAt(index);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Reads the stub item with a plain ObjectMapper and adds it to the rail. Idling lets the card
     * lay out and bind before it is returned as the last child.
     */
    private MobilDetailImageItemView addFromData(String id) throws Exception {
        rail.addItem(new ObjectMapper().readValue(new File("stubs/data/content/" + id + ".json"), ContentItem.class));
        shadowOf(Looper.getMainLooper()).idle();
        return card(rail.getChildCount() - 1);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aCardShowsItsItem() throws Exception {
        MobilDetailImageItemView movie = card(0);
        ContentItem2 item = movie.presenter.getCurrentItem();
        assertEquals(ItemViewUtils.formatName(item.getName()), text(movie, R.id.mobiledetailitem_name));
        TextView name = movie.findViewById(R.id.mobiledetailitem_name);
        // The text size is in pixels, compared with a tolerance of 0.01.
        assertEquals(screen.getResources().getDimension(R.dimen.FontSize_XLarge), name.getTextSize(), 0.01f); // its dimen's pixels
        assertEquals("", text(movie, R.id.mobiledetailitem_season));
        assertEquals(View.GONE, movie.findViewById(R.id.mobiledetailitem_ribbon).getVisibility());
        assertEquals(View.VISIBLE, movie.findViewById(R.id.mobiledetailitem_ll_imdb_rating).getVisibility());
        assertEquals(StringUtils.formatRating(item.getImdbRate()), text(movie, R.id.mobiledetailitem_tv_imdb_rating));
        assertEquals(item.getAdvisoryFlags().getItems().size(), ((ViewGroup) movie.findViewById(R.id.mobiledetailitem_nl_flag_container)).getChildCount());
        // Exactly one page view was sent under this card's name.
        assertEquals(1, ShadowAdobeAnalytics.calls.stream().filter(call -> item.getName().equals(call[1])).count()); // its page view

        // Progress is saved before the episodes are added, so their cards read 50 % and 96 % when
        // they bind.
        ProgressService.getInstance().saveProgress("e1", 50);
        ProgressService.getInstance().saveProgress("e2", 96);
        MobilDetailImageItemView episode = addFromData("e1");
        assertEquals("Season 1", text(episode, R.id.mobiledetailitem_season));
        assertEquals(View.VISIBLE, episode.findViewById(R.id.mobiledetailitem_ribbon).getVisibility()); // free preview
        // 50 % of the card width, rounded. A 720 px wide card gives 360 px.
        assertEquals(Math.round(episode.getWidth() / 100f * 50), episode.percentageImage.getLayoutParams().width);
        MobilDetailImageItemView almostWatched = addFromData("e2");
        // The positive width keeps the next check from passing as 0 == 0. At 96 % the progress bar
        // fills the whole card.
        assertTrue(almostWatched.getWidth() > 0);
        assertEquals(almostWatched.getWidth(), almostWatched.percentageImage.getLayoutParams().width);

        // The checks below come after both setContentItem and bindContent.
        movie.setContentItem(card(1).presenter.getCurrentItem()); // bound again to the series: no rating, no flags
        movie.bindContent();
        assertEquals(View.GONE, movie.findViewById(R.id.mobiledetailitem_ll_imdb_rating).getVisibility());
        assertEquals(0, ((ViewGroup) movie.findViewById(R.id.mobiledetailitem_nl_flag_container)).getChildCount());
    }

    @Test
    public void aLiveCardShowsItsHourAndItsLiveBar() {
        MobilDetailImageItemView live = card(2);
        ContentItem2 programme = live.presenter.getCurrentItem();
        // The start time string is split across the hour and minute views, which join back with
        // ":".
        assertEquals(programme.getAvailabilityFrom(), text(live, R.id.mobiledetailitem_availablefrom_hour) + ":" + text(live, R.id.mobiledetailitem_availablefrom_minute));
        assertEquals("", text(live, R.id.mobiledetailitem_episode));
        View bar = live.findViewById(R.id.mobiledetailitem_liveitem_percentage);
        // Pixels per percent, taken from the stored screen width. A width of 720 gives 7.
        int step = SPManager.getInt("evnotra.core.screenwidth", 0) / 100;
        assertTrue(step > 0);
        // The elapsed percentage is computed from the programme's start and end times and the
        // presenter's elapsed time.
        int percent = TimeUtils.getElapsedPercentage(programme.getAvailabilityFrom(), programme.getAvailabilityTo(), live.presenter.getElapsedTime());
        assertEquals(step * percent, bar.getLayoutParams().width, step); // the runnable ran a moment before
        assertEquals(bar.getLayoutParams().width > 0 ? View.VISIBLE : View.GONE, bar.getVisibility());

        // With a stored width of 0 the step is 0, so one direct run of LiveBarUpdater sets width 0
        // and hides the bar.
        SPManager.putInt("evnotra.core.screenwidth", 0);
        new MobilDetailImageItemView.LiveBarUpdater(live, new Handler(Looper.getMainLooper())).run();
        assertEquals(0, bar.getLayoutParams().width);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void playFromACardOpensThePlayerWithItsItem() {
        card(0).findViewById(R.id.mobiledetailitem_play).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // assertSame: the player's intent yields the card's own item object.
        assertSame(card(0).presenter.getCurrentItem(), PlayerActivity.itemOf(intent));

        MobilDetailImageItemView series = card(1); // not playable: no play button
        assertEquals(View.GONE, series.playButton.getVisibility());
        // Clicking the series card starts no activity.
        series.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void cardErrorsOpenTheNoticeAndTheInfoDialog() {
        // A controller error, even with null, opens the notice dialog under the shared dialog tag.
        card(0).presenter.onControllerError(null);
        screen.getSupportFragmentManager().executePendingTransactions();
        MessageDialogFragment notice = (MessageDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.dialog");
        assertTrue(notice.getDialog().isShowing());
        // Dismissing and idling free the tag before the second error.
        notice.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        card(0).presenter.onRequestError(new InfoDialogContract() {
        });
        screen.getSupportFragmentManager().executePendingTransactions();
        MessageDialogFragment info = (MessageDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.dialog");
        // The request error opens a new fragment, not the dismissed one.
        assertNotSame(notice, info);
        assertTrue(info.getDialog().isShowing());
    }

    @Test
    public void theTipPointsAtAVisiblePlayButtonOnly() {
        // The movie's visible play button gives one tip, and the series card, whose play button is
        // gone, gives none.
        assertEquals(1, card(0).getTips().size());
        assertEquals(0, card(1).getTips().size());
    }
}
