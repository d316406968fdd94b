/*
 * Plays one title. intentFor keeps the item in a static map under its id and puts only the id in
 * the Intent, and onCreate looks the item up again with itemOf. onCreate then builds a
 * PlayerViewModel and wires in the controls, interactivity, subtitle and disclaimer views, with
 * this activity as surface binder. It copies the trailer, offline and session extras, sets the
 * content and filter, and starts playback. The view-model is attached on resume, detached on pause
 * and released on destroy.
 */
package evnotra.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import evnotra.contract.callbacks.SurfaceBinder;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.views.InteractivityController;
import evnotra.player.PlayerViewModel;
import evnotra.player.SubtitleController;
import evnotra.view.player.PlayerControlsView;
import evnotra.view.player.SubtitleView;

import java.util.HashMap;

import la.cinemax.cinemaxgo.R;

/**
 * The player screen. The item to play is handed over by id in the Intent; the item itself stays
 * in memory here, as the player's view-model takes the very entity the card showed. Extras mark a
 * trailer, or a live programme (isOffline) with its session id. The screen hosts the player's
 * SurfaceView and the controls; the view-model drives both.
 */
public class PlayerActivity extends BaseActivity implements SurfaceBinder {
    public static final String EXTRA_CONTENT_ID = "evnotra.player.contentId";
    public static final String EXTRA_TRAILER = "evnotra.player.isTrailer";
    public static final String EXTRA_OFFLINE = "evnotra.player.isOffline";
    public static final String EXTRA_SESSION_ID = "evnotra.player.sessionId";
    /**
     * Static, so an item lives as long as the process. A later intentFor with the same id replaces
     * the entry, and after the process is recreated the map is empty, so itemOf gives null.
     */
    private static final HashMap<String, ContentItem2> items = new HashMap<>();

    public PlayerViewModel viewModel;
    PlayerControlsView controls;

    public static Intent intentFor(Context context, ContentItem2 item) {
        // Stored before the Intent is built, so the item is present when onCreate reads it.
        items.put(item.getId(), item);
        return new Intent(context, PlayerActivity.class).putExtra(EXTRA_CONTENT_ID, item.getId());
    }

    public static ContentItem2 itemOf(Intent intent) {
        // Gives null when the extra is missing or its id was never stored by intentFor.
        return items.get(intent.getStringExtra(EXTRA_CONTENT_ID));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needsRestart) {
            return;
        }
        setContentView(R.layout.activity_player);
        ContentItem2 item = itemOf(getIntent());
        if (item == null) {
            // started without a title: nothing to play
            finish();
            return;
        }
        controls = (PlayerControlsView) findViewById(R.id.player_controls);
        // A tap anywhere on the root shows the controls.
        findViewById(R.id.player_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controls.show();
            }
        });
        Intent intent = getIntent();
        // Chromecast is allowed only when the settings are loaded and permit it; missing settings
        // give false.
        viewModel = new PlayerViewModel(contractService.getSettings() != null && contractService.getSettings().isAllowChromecast());
        viewModel.playerControls = controls;
        viewModel.interactivityController = (InteractivityController) findViewById(R.id.player_interactivity);
        viewModel.subtitleController = new SubtitleController((SubtitleView) findViewById(R.id.player_subtitle));
        viewModel.disclaimerView = (ImageView) findViewById(R.id.player_disclaimer);
        viewModel.videoSurfaceHolder = this;
        viewModel.isTrailer = intent.getBooleanExtra(EXTRA_TRAILER, false);
        viewModel.isOffline = intent.getBooleanExtra(EXTRA_OFFLINE, false);
        viewModel.sessionId = intent.getStringExtra(EXTRA_SESSION_ID);
        viewModel.setContent(item);
        viewModel.setFilter(viewModel.subtitleController);
        controls.setController(viewModel);
        viewModel.start(this);
    }

    /**
     * The view-model hands over its SurfaceView here, and it is added to the layout's surface
     * container.
     */
    @Override
    public void setSurface(SurfaceView surface) {
        ((ViewGroup) findViewById(R.id.player_surface_container)).addView(surface);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // viewModel stays null when onCreate returned early or finished for a missing item, so
        // each lifecycle hook checks it.
        if (viewModel != null) {
            viewModel.attach();
        }
    }

    @Override
    protected void onPause() {
        if (viewModel != null) {
            // Detached before super.onPause, the reverse of the order used in onResume.
            viewModel.detach();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (viewModel != null) {
            // Released before super.onDestroy, so the player is freed while the activity still
            // exists.
            viewModel.release();
        }
        super.onDestroy();
    }
}
