/*
 * Shows a translated connectivity message and polls the shared SessionFactory while the fragment
 * is resumed. onResume triggers a check at once and posts the check runnable on the shared handler
 * after RETRY_MS. Each run either asks the BaseActivity to hide the overlay, once the connection
 * reports connected, or checks again and reposts itself. onPause removes the runnable, so polling
 * runs only between resume and pause.
 */
package evnotra.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import evnotra.service.ServiceContext;
import evnotra.service.TranslationService;
import evnotra.service.connection.SessionFactory;
import evnotra.view.activity.BaseActivity;

import la.cinemax.cinemaxgo.R;

/**
 * Shown on the connectivity overlay: asks for the connection every few seconds and, once it is
 * back, tells the screen to hide the overlay.
 */
public class ConnectivityCheckFragment extends Fragment {
    /**
     * Delay between polls in milliseconds: a check every 2 seconds.
     */
    static final long RETRY_MS = 2000L;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            SessionFactory connection = SessionFactory.getInstance();
            // Connected: hide the overlay and stop reposting. Otherwise: trigger a new check and
            // look again after RETRY_MS.
            if (connection.isConnected()) {
                ((BaseActivity) getActivity()).hideConnectivityCheck();
            } else {
                connection.check();
                ServiceContext.getInstance().handler.postDelayed(this, RETRY_MS);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connectivity_check, container, false);
        ((TextView) view.findViewById(R.id.connectivity_text)).setText(TranslationService.getInstance().translate("CONNECTIVITY_CHECK"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a check right away, so its result may already be in when the first poll runs 2
        // seconds later.
        SessionFactory.getInstance().check();
        ServiceContext.getInstance().handler.postDelayed(check, RETRY_MS);
    }

    @Override
    public void onPause() {
        // Removing the pending runnable ends the loop; otherwise it would keep reposting and could
        // call getActivity() after the fragment has left its activity.
        ServiceContext.getInstance().handler.removeCallbacks(check);
        super.onPause();
    }
}
