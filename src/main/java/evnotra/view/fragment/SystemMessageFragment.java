/*
 * Inflates the system message layout, shows the assigned message as text and removes this fragment
 * through its fragment manager when the close view is tapped.
 */
package evnotra.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import evnotra.contract.model.SystemMessage;

import la.cinemax.cinemaxgo.R;

/**
 * Shows a system message at the top of the screen until it is closed.
 */
public class SystemMessageFragment extends Fragment {
    /**
     * Must be assigned before the view is created; a null message is shown as the text "null".
     */
    public SystemMessage systemMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_message, container, false);
        ((TextView) view.findViewById(R.id.system_message_text)).setText(String.valueOf(systemMessage));
        view.findViewById(R.id.system_message_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().remove(SystemMessageFragment.this).commit();
            }
        });
        return view;
    }
}
