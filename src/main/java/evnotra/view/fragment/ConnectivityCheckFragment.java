package evnotra.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import evnotra.contract.presenters.ConnectionManager;
import evnotra.service.ServiceContext;
import evnotra.service.TranslationService;
import evnotra.service.connection.SessionFactory;
import evnotra.view.activity.BaseActivity;

import la.cinemax.cinemaxgo.R;

/**
 * Shown on the connectivity overlay: checks the connection off the main thread every few seconds
 * and, once it is back, tells the screen to hide the overlay.
 */
public class ConnectivityCheckFragment extends Fragment {
    private static final long RETRY_MS = 3000L;
    private boolean running;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            final ConnectionManager connection = SessionFactory.getInstance();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean connected = connection.isConnected();
                    ServiceContext.getInstance().handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onChecked(connected);
                        }
                    });
                }
            }).start();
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
        running = true;
        check.run();
    }

    @Override
    public void onPause() {
        running = false;
        ServiceContext.getInstance().handler.removeCallbacks(check);
        super.onPause();
    }

    void onChecked(boolean connected) {
        if (!running) {
            return;
        }
        Handler handler = ServiceContext.getInstance().handler;
        if (connected && getActivity() != null) {
            running = false;
            ((BaseActivity) getActivity()).hideConnectivityCheck();
        } else {
            handler.postDelayed(check, RETRY_MS);
        }
    }
}
