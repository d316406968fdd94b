/*
 * Inflates the toast layout into this container, which stays hidden until showMessage is called.
 * showMessage shows the message's license text and binds two buttons: one labelled by the ticket
 * id for retry, one by the secondary id for giving up. A click first dismisses the message through
 * MessageService. Then, when a listener is set and the message's offer carries an event, it
 * reports that event to the listener with true for the primary button and false for the secondary.
 * hideMessage just hides the container.
 */
package evnotra.view.toast;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import evnotra.common.state.ConnectivityEvent;
import evnotra.contract.callbacks.BooleanResultCallback;
import evnotra.contract.model.EntitlementInfo;
import evnotra.contract.views.ToastContainerVM;
import evnotra.service.messaging.MessageService;

import la.cinemax.cinemaxgo.R;

/**
 * Shows the message the message service puts on screen: its text and up to two buttons. The
 * primary button asks the screen to retry the message's action, the secondary one to give it up
 * (for the connection notice: go offline).
 */
public class ToastContainerView extends LinearLayout implements ToastContainerVM {
    private final TextView text;
    private final Button primary;
    private final Button secondary;
    /**
     * May be null; clicks still dismiss the message, but nobody is told the choice.
     */
    private BooleanResultCallback listener;

    public ToastContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.toast_container, this);
        text = (TextView) findViewById(R.id.toast_text);
        primary = (Button) findViewById(R.id.toast_primary);
        secondary = (Button) findViewById(R.id.toast_secondary);
        // Starts hidden until the first showMessage.
        setVisibility(GONE);
    }

    public void setToastListener(BooleanResultCallback listener) {
        this.listener = listener;
    }

    public ToastContainerVM getToastContainerVM() {
        return this;
    }

    @Override
    public void showMessage(final EntitlementInfo message) {
        text.setText(message.getLicense());
        // The boolean passed to bind is the retry flag reported on click: true for the primary
        // button.
        bind(primary, message.getTicketId(), message, true);
        bind(secondary, message.getSecondaryId(), message, false);
        setVisibility(VISIBLE);
    }

    @Override
    public void hideMessage(EntitlementInfo message) {
        setVisibility(GONE);
    }

    private void bind(Button button, String label, final EntitlementInfo message, final boolean retry) {
        // A null or empty label hides the button.
        button.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is dismissed before the listener is consulted, so it is dismissed
                // even when no event is reported.
                MessageService.getInstance().dismiss(message);
                // A message without an offer yields no event, and then the listener is not called.
                ConnectivityEvent event = message.getOffer() == null ? null : message.getOffer().getEvent();
                if (listener != null && event != null) {
                    listener.onConnectivityChanged(event, retry);
                }
            }
        });
    }
}
