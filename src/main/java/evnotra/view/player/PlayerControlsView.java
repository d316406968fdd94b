/*
 * Binds the player screen's control widgets to a PlayerViewModel. onFinishInflate looks up every
 * widget and registers this view as their click, seek and rating listener, so it must run before
 * setController or setup touch the volume bar. Player callbacks from the view model update the
 * title, time, play icon, loader and message line. Clicks and drags go back to the view model, and
 * each click restarts the auto-hide timer. Advertisements stop playback for the segment's length
 * on a delayed runnable, then either resume or close the activity.
 */
package evnotra.view.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import evnotra.contract.callbacks2.PlayerController;
import evnotra.contract.model.AdvertisementSegment;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenters.Translator;
import evnotra.contract.views.PlayerView;
import evnotra.player.PlayerViewModel;
import evnotra.service.TranslationService;
import evnotra.service.tracking.InstantMessageService;
import evnotra.view.activity.PlayerActivity;

import la.cinemax.cinemaxgo.R;

/**
 * The player screen's controls. Times are in seconds. The panel hides itself hideDelay ms after it
 * was last shown; a tap on the screen shows it again.
 */
public class PlayerControlsView extends LinearLayout implements PlayerView, View.OnClickListener, SeekBar.OnSeekBarChangeListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Set by setController; every click, seek and content callback dereferences it, so it must be
     * set before the controls are used.
     */
    PlayerViewModel viewModel;
    final Translator translator = TranslationService.getInstance();
    /**
     * Milliseconds the panel stays visible after show(); zero or less keeps it visible until
     * hidden another way.
     */
    int hideDelay;
    /**
     * Mirrors the last setPlaying call and decides which view model call the play button makes.
     */
    boolean playing;
    /**
     * Index of the advertisement currently shown, or -1 when none is shown.
     */
    int activeAdvertisementIndex = -1;
    TextView title, time, message, castState;
    SeekBar seekBar, volumeBar;
    ProgressBar loader;
    RatingBar rating;
    ImageButton play, rewind, fastForward, previous, next;
    Button audio, subtitle;

    /**
     * INVISIBLE keeps the panel's layout space while it is hidden.
     */
    final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.INVISIBLE);
        }
    };

    public PlayerControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = (TextView) findViewById(R.id.player_title);
        time = (TextView) findViewById(R.id.player_time);
        message = (TextView) findViewById(R.id.player_message);
        castState = (TextView) findViewById(R.id.player_cast_state);
        seekBar = (SeekBar) findViewById(R.id.player_seek);
        volumeBar = (SeekBar) findViewById(R.id.player_volume);
        loader = (ProgressBar) findViewById(R.id.player_loader);
        rating = (RatingBar) findViewById(R.id.player_rating);
        play = (ImageButton) findViewById(R.id.player_play);
        rewind = (ImageButton) findViewById(R.id.player_rewind);
        fastForward = (ImageButton) findViewById(R.id.player_fast_forward);
        previous = (ImageButton) findViewById(R.id.player_previous);
        next = (ImageButton) findViewById(R.id.player_next);
        audio = (Button) findViewById(R.id.player_audio);
        subtitle = (Button) findViewById(R.id.player_subtitle_choice);
        // All buttons share onClick, which tells them apart by identity.
        for (View v : new View[] {play, rewind, fastForward, previous, next, audio, subtitle}) {
            v.setOnClickListener(this);
        }
        seekBar.setOnSeekBarChangeListener(this);
        volumeBar.setOnSeekBarChangeListener(this);
        rating.setOnRatingBarChangeListener(this);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Dropping the pending hide makes the delay count from the latest show. With hideDelay
        // 3000 and shows at 0 ms and 2000 ms, the panel hides at 5000 ms, not at 3000 ms.
        removeCallbacks(hide);
        if (hideDelay > 0) {
            postDelayed(hide, hideDelay);
        }
    }

    @Override
    public void setController(PlayerController playerController) {
        viewModel = (PlayerViewModel) playerController;
        // The view model's volume values are truncated to int for the bar.
        volumeBar.setMax((int) viewModel.getMaxVolume());
        volumeBar.setProgress((int) viewModel.getCurrentVolume());
    }

    @Override
    public void setup(int hideDelay, int maxVolume) {
        this.hideDelay = hideDelay;
        volumeBar.setMax(maxVolume);
        // Showing here starts the hide timer with the new delay.
        show();
    }

    @Override
    public void setVolume(float volume) {
        volumeBar.setProgress((int) volume);
    }

    @Override
    public void setPosition(int seekPos) {
        // The seek bar stores the position and duration in seconds; showTime reads both back from
        // it.
        seekBar.setProgress(seekPos);
        showTime();
    }

    @Override
    public void setDuration(int duration, boolean local) {
        seekBar.setMax(duration);
        showTime();
    }

    private void showTime() {
        time.setText(clock(seekBar.getProgress()) + " / " + clock(seekBar.getMax()));
    }

    /**
     * Formats seconds as h:mm:ss with an unpadded hour. For example, 3725 gives 3725/3600 = 1,
     * 3725/60 % 60 = 2 and 3725 % 60 = 5, so "1:02:05".
     */
    static String clock(int s) {
        return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    @Override
    public void setPlaying(boolean playing) {
        this.playing = playing;
        // While playing, the button shows the pause icon; otherwise it shows the play icon.
        play.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void setCastMode(boolean castMode) {
        castState.setVisibility(castMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCastState(int state) {
        // The translation key is built from the state number, e.g. state 2 looks up
        // "CAST_STATE_2".
        castState.setText(translator.translate("CAST_STATE_" + state));
    }

    @Override
    public void showLocalControls() {
        setCastMode(false);
        show();
    }

    @Override
    public void showCastControls() {
        setCastMode(true);
        show();
    }

    @Override
    public void showLoaderDialog() {
        loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoaderDialog() {
        loader.setVisibility(View.GONE);
    }

    @Override
    public void onContentLoaded() {
        title.setText(viewModel.getCurrentItem().getName());
        // The view model sets up the previous and next buttons for the loaded item.
        viewModel.updateNavigation(previous, next);
    }

    @Override
    public void onLoadError() {
        showMessage(translator.translate("ERROR_PLAYER_LOAD"));
    }

    @Override
    public void onRatingLoaded() {
        rating.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPaused() {
        setPlaying(false);
    }

    @Override
    public void onResumed() {
        setPlaying(true);
    }

    @Override
    public void onAudioTrackChanged() {
        audio.setText(viewModel.getCurrentAudioName());
    }

    @Override
    public void onSubtitleChanged() {
        subtitle.setText(viewModel.getCurrentSubtitleName());
    }

    @Override
    public void onPreRollAdvertisement() {
        showMessage(translator.translate("ADVERTISEMENT"));
    }

    @Override
    public int getActiveAdvertisementIndex() {
        return activeAdvertisementIndex;
    }

    /** Playback pauses while the advertisement shows, for the segment's length; then it resumes or, at the end, the player closes. */
    @Override
    public void showAdvertisement(AdvertisementSegment segment, int index, boolean postRoll, int sessionKey, final boolean atEnd) {
        // The difference between the segment's end and start positions is used as the postDelayed
        // delay in milliseconds. For example, start 10000 and end 25000 stop playback for 15000
        // ms.
        activeAdvertisementIndex = index;
        showMessage(translator.translate("ADVERTISEMENT") + " " + index);
        viewModel.stop();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the delay ends, the advertisement state and the message line are cleared
                // before playback resumes or the activity finishes.
                activeAdvertisementIndex = -1;
                message.setVisibility(View.GONE);
                if (atEnd) {
                    finish();
                } else {
                    viewModel.resumeAfterAdvertisement();
                }
            }
        }, segment.getEndPosition() - segment.getStartPosition());
    }

    @Override
    public void showCreditRoll() {
        showMessage(translator.translate("CREDIT_ROLL"));
    }

    @Override
    public void showInstantMessages() {
        // Instant messages are shown one per line in the shared message line.
        showMessage(TextUtils.join("\n", InstantMessageService.getInstance().getMessages().getInstantMessages()));
    }

    private void showMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        ((Activity) getContext()).finish();
    }

    @Override
    public void onClick(View v) {
        // Any click keeps the panel up by restarting the hide timer.
        show();
        if (v == play) {
            // The view model call depends on the playing flag from the last setPlaying.
            if (playing) {
                viewModel.start();
            } else {
                viewModel.reset();
            }
        } else if (v == rewind) {
            viewModel.rewind();
        } else if (v == fastForward) {
            viewModel.fastForward();
        } else if (v == audio && !viewModel.audioLabels.isEmpty()) {
            // Cycles to the next label and wraps around: with 3 labels and current index 2, (2 +
            // 1) % 3 = 0. The isEmpty check keeps the modulo from dividing by zero.
            viewModel.selectAudioTrack((viewModel.currentAudioIndex + 1) % viewModel.audioLabels.size());
        } else if (v == subtitle && !viewModel.subtitleLabels.isEmpty()) {
            viewModel.selectSubtitle((viewModel.selectedSubtitleIndex + 1) % viewModel.subtitleLabels.size());
        } else if (v == previous || v == next) {
            // Target index is the current item's index plus one for next, minus one for previous.
            playEpisode(viewModel.getCurrentItem().getIndex() + (v == next ? 1 : -1));
        }
    }

    private void playEpisode(int index) {
        // Looks among the children of the current item's parent for that index. A match opens the
        // player for it and finishes this activity; with no match, nothing happens.
        for (ContentItem2 item : viewModel.getCurrentItem().getParent().getChildContents().getItems()) {
            if (item.getIndex() == index) {
                getContext().startActivity(PlayerActivity.intentFor(getContext(), item));
                finish();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user drags on the volume bar reach the view model, so setProgress calls from
        // setVolume do not feed back into it.
        if (fromUser && bar == volumeBar) {
            viewModel.setVolume(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Seeks once, on release, instead of at every step of the drag.
        if (bar == seekBar) {
            viewModel.seekTo(bar.getProgress());
        }
    }

    @Override
    public void onRatingChanged(RatingBar bar, float stars, boolean fromUser) {
        if (fromUser) {
            // Stars are truncated to an int, so 3.5 stars rates 3.
            viewModel.rate((int) stars);
        }
    }
}
