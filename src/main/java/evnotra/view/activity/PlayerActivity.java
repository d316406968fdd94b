package evnotra.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import evnotra.contract.model.ContentItem2;

import java.util.HashMap;

import la.cinemax.cinemaxgo.R;

/**
 * The player screen. The item to play is handed over by id in the Intent; the item itself stays
 * in memory here, as the player's view-model takes the very entity the card showed.
 */
public class PlayerActivity extends BaseActivity {
    public static final String EXTRA_CONTENT_ID = "evnotra.player.contentId";
    private static final HashMap<String, ContentItem2> items = new HashMap<>();

    public static Intent intentFor(Context context, ContentItem2 item) {
        items.put(item.getId(), item);
        return new Intent(context, PlayerActivity.class).putExtra(EXTRA_CONTENT_ID, item.getId());
    }

    public static ContentItem2 itemOf(Intent intent) {
        return items.get(intent.getStringExtra(EXTRA_CONTENT_ID));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needsRestart) {
            return;
        }
        setContentView(R.layout.activity_player);
    }
}
