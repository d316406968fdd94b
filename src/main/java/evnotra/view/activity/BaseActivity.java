/*
 * Base for the app's fragment activities. onCreate wires each instance to the application's two
 * event buses and service singletons; if the system recreates an activity in a process where no
 * activity has initialised yet, it opens SplashActivity instead. setContentView then binds the
 * optional layout parts (toast container, connectivity overlay, system message container) to those
 * services. A connection loss arrives as an AppEvent on the bus and is handled only by the
 * activity that ActivityTracker marks as current. That activity either raises a connectivity
 * message or switches to offline mode through onConnectivityChanged and enterOfflineMode.
 */
package evnotra.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

import evnotra.common.SPManager;
import evnotra.common.ActivityTracker;
import evnotra.common.AppEvent;
import evnotra.common.AppLog;
import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.common.enums.DeviceType;
import evnotra.common.state.ConnectivityEvent;
import evnotra.common.state.ConnectivityPriority;
import evnotra.contract.callbacks.BlockingTouchListener;
import evnotra.contract.callbacks.BooleanResultCallback;
import evnotra.contract.callbacks.ProgressDialogCallback;
import evnotra.contract.model.SystemMessage;
import evnotra.contract.model.Offer;
import evnotra.contract.model.EntitlementInfo;
import evnotra.contract.presenters.ConnectionManager;
import evnotra.contract.presenters.ContractService;
import evnotra.contract.presenters.MessageManager;
import evnotra.contract.presenters.Translator;
import evnotra.contract.views.ContentView;
import evnotra.model.entitlement.BasicOffer;
import evnotra.model.entitlement.Entitlement;
import evnotra.model.push.entity.WatchlistChangedMessage;
import evnotra.service.ServiceContext;
import evnotra.service.ServiceRegistry;
import evnotra.service.TranslationService;
import evnotra.service.connection.SessionFactory;
import evnotra.service.events.AppEventListener;
import evnotra.service.messaging.MessageService;
import evnotra.service.system.SystemMessageService;
import evnotra.service.tracking.ServiceLocator;
import evnotra.service.tracking.SignInService;
import evnotra.view.EvnoTraApplication;
import evnotra.view.dialog.ProgressDialogHelper;
import evnotra.view.fragment.ConnectivityCheckFragment;
import evnotra.view.fragment.SystemMessageFragment;
import evnotra.view.toast.ToastContainerView;

import java.util.Date;

import la.cinemax.cinemaxgo.R;

import org.joda.time.DateTime;

/**
 * Subclasses can hook into the lifecycle by overriding initServices, onViewReady and
 * onOfflineChanged; showProgress, postMessage and showSystemMessage are final.
 */
public abstract class BaseActivity extends FragmentActivity implements BooleanResultCallback, AppEventListener {
    Runnable pendingRunnable;
    protected final String logTag;
    protected MessageManager messageManager;

    protected EventBus eventBus;
    protected EventBus secondaryEventBus;
    /**
     * Both screen fields ignore orientation: a 1080x1920 display gives a short side of 1080 and a
     * long side of 1920 in portrait and in landscape.
     */
    protected int screenShortSide;
    protected int screenLongSide;
    protected boolean isPhone;
    protected boolean isCinemax;
    /**
     * Set in onPause, then read and cleared in onResume, so the toast container is rebound only
     * after a real pause and not on the first resume.
     */
    protected boolean wasPaused;
    /**
     * Guards both progress methods so that a second call does not stack another dialog while this
     * flag is true.
     */
    boolean progressShowing;
    ProgressDialogHelper progressDialogHelper;

    @Override
    protected void onPause() {
        wasPaused = true;
        EvnoTraApplication.getInstance().inForeground = false;
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Copied once from the application in onCreate, so later changes to the application's appState
     * are not seen here.
     */
    protected int appState;

    public final EventBus getEventBus() {
        return eventBus;
    }

    public EventBus getSecondaryEventBus() {
        return secondaryEventBus;
    }

    /**
     * Set only on the restart branch of onCreate; subclasses can check it after calling
     * super.onCreate to skip their own setup while the activity is finishing.
     */
    protected boolean needsRestart;

    ConnectionManager connectionManager;
    ContractService contractService;

    private ToastContainerView toastContainer;
    private RelativeLayout connectivityLayout;
    /**
     * Makes handleConnectionLost post its message once; hideConnectivityCheck clears it so the
     * next loss is reported again.
     */
    boolean connectionLostReported;

    Translator translator;

    public BaseActivity() {
        logTag = getClass().getName();
        offlineNotified = false;
        progressShowing = false;

    }

    /**
     * Static, so it lives as long as the process: a fresh process that restores a saved activity
     * still sees false.
     */
    private static boolean appInitialized = false;

    @Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		View backgroundView = window.getDecorView();
		Drawable backgroundDrawable = backgroundView.getBackground();
		backgroundDrawable.setDither(true);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null bundle with appInitialized still false means the system restored this
        // activity into a new process, so the services were never set up; that case takes the else
        // branch.
        if ((savedInstanceState == null) || (appInitialized)) {
            final EvnoTraApplication app = EvnoTraApplication.getInstance();
            // Passes null even when a bundle exists, so the fragment manager does not recreate
            // saved fragments.
            super.onCreate(null);
            progressDialogHelper = ProgressDialogHelper.getInstance();
            isPhone = app.deviceInfo.deviceType.equals(DeviceType.Phone);
            isCinemax = (AppConfig.brand == Brand.CINEMAX);
            eventBus = app.eventBus;
            secondaryEventBus = app.secondaryEventBus;
            appState = app.appState;
            contractService = ServiceLocator.getInstance();
            connectionManager = SessionFactory.getInstance();
            messageManager = MessageService.getInstance();
            translator = TranslationService.getInstance();
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            this.screenLongSide = Math.max(metrics.widthPixels, metrics.heightPixels);
            this.screenShortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
            ActivityTracker.setCurrentActivity(this);
            // Subscribes to both buses, which delivers the onEvent methods below; onDestroy undoes
            // this.
            eventBus.register(this);
            secondaryEventBus.register(this);
            appInitialized = true;
            initServices();
            // Sign-in starts only when the stored offline flag is off and the contract service
            // already holds settings.
            if (!SPManager.isOfflineMode() && contractService.getSettings() != null) {
                SignInService.init();
            }
        } else {
            // Restored by the system before the app was initialized: restart from the splash screen
            super.onCreate(null);
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            // On this path eventBus stays null, which is why onDestroy checks it before
            // unregistering.
            needsRestart = true;
        }
    }

    protected ServiceRegistry serviceRegistry;

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Each part is optional: layouts without these ids simply skip the binding.
        toastContainer = (ToastContainerView)findViewById(R.id.toastviewcontainer);
        if (toastContainer != null) {
            toastContainer.setToastListener(this);
            messageManager.setToastContainer(toastContainer.getToastContainerVM());
        }
        connectivityLayout = (RelativeLayout)findViewById(R.id.connectivitycheck);
        if (connectivityLayout != null) {
            connectivityLayout.setOnTouchListener(BlockingTouchListener.INSTANCE);
        }
        if (findViewById(R.id.fl_system_message_container) != null) {
            // The system message service keeps a single listener. The last activity whose layout
            // has the container receives all system messages until it is destroyed.
            SystemMessageService.getInstance().listener = this;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EvnoTraApplication app = EvnoTraApplication.getInstance();
        app.inForeground = true;
        ActivityTracker.setCurrentActivity(this);
        ServiceContext localContext = ServiceContext.getInstance();
        Handler mainThreadHandler = localContext.handler;
        mainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000L);

        // The message manager keeps one toast container, which another activity's setContentView
        // may have replaced while this one was paused.
        if (wasPaused) {
            if (messageManager != null) {
                if (toastContainer != null) {
                    messageManager.setToastContainer(toastContainer.getToastContainerVM());
                }
            }
        }
        wasPaused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers secondaryEventBus, because both are assigned together in onCreate.
        if (eventBus != null) {
            eventBus.unregister(this);
            secondaryEventBus.unregister(this);
        }
        // Clears the listener only if this activity still owns it, so a newer activity that took
        // it over keeps it.
        if (SystemMessageService.getInstance().listener == this) {
            SystemMessageService.getInstance().listener = null;
        }
    }

    @Override
    public void onConnectivityChanged(ConnectivityEvent connectivityEvent, boolean retry) {
        switch (connectivityEvent) {
            case CONNECTIVITY_CHECK:
                // Only CONNECTIVITY_CHECK is acted on: with retry the check overlay is shown, and
                // otherwise the offline flag is stored and the activity enters offline mode.
                if (retry) {
                    showConnectivityCheck();
                }
                else {
                    SPManager.setOfflineMode(true);
                    enterOfflineMode();
                }
                break;
            default:
                break;
        }
    }

    protected void initServices() {
        ServiceContext localServiceContext = ServiceContext.getInstance();
        serviceRegistry = localServiceContext.registry;
    }

    public void showConnectivityCheck() {
        if (connectivityLayout != null) {
            connectivityLayout.setVisibility(View.VISIBLE);
            // A new fragment is added on each call while the layout exists; hideConnectivityCheck
            // removes the one found by this tag.
            ConnectivityCheckFragment fragment = new ConnectivityCheckFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.connectivitycheck_container, fragment, "evnotra.v4.tag.connectivity");
            transaction.commit();
        }
    }

    public void hideConnectivityCheck() {
        // Reverses the offline state: it clears the report flag and the stored offline flag, hides
        // the overlay and asks the connection manager to go online.
        connectionLostReported = false;
        SPManager.setOfflineMode(false);
        connectivityLayout.setVisibility(View.GONE);
        connectionManager.goOnline();
        ConnectivityCheckFragment fragment;
        fragment = (ConnectivityCheckFragment) getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.connectivity");
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    public void enterOfflineMode() {
        SessionFactory.getInstance().goOffline();
        // offlineNotified belongs to each activity instance, so every activity posts the offline
        // notice at most once.
        if (!offlineNotified) {
            postMessage(translator.translate("OFFLINE_MODE"), ConnectivityPriority.LOW);
            offlineNotified = true;
        }
        if (connectivityLayout != null) {
            connectivityLayout.setVisibility(View.GONE);
        }
    }

	public final void showProgress() {
	    AppLog.debug("Progress dialog", "Show progress");
        if (!progressShowing) {
            progressShowing = true;
            // Only PlayerActivity sets the helper's playerMode flag; this method does not clear
            // it.
            boolean isPlayer = (this instanceof PlayerActivity);
            if (isPlayer) {
                progressDialogHelper.playerMode = true;
            }
            progressDialogHelper.show(getSupportFragmentManager(), "");
        }
    }

    public final void showProgressWithCallback(ProgressDialogCallback callback) {
        AppLog.debug("Progress dialog", "Show progress");
        if (!progressShowing) {
            progressShowing = true;
            progressDialogHelper.progressCallback = callback;
            boolean isPlayer = (this instanceof PlayerActivity);
            if (isPlayer) {
                progressDialogHelper.playerMode = true;
                // From KitKat on, the dialog is shown and pending transactions are run at once so
                // that mDialog exists. Its decor view then gets the activity's system UI
                // visibility, so the player's UI state is kept while the dialog shows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Keep the player's system UI state while the dialog is shown
                    progressDialogHelper.show(getSupportFragmentManager(), null);
                    progressDialogHelper.mFragmentManager.executePendingTransactions();
                    progressDialogHelper.mDialog.getWindow().getDecorView().setSystemUiVisibility(
                            progressDialogHelper.mActivity.getWindow().getDecorView().getSystemUiVisibility());
                    progressDialogHelper.mDialog.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                } else {
                    progressDialogHelper.show(getSupportFragmentManager(), "");
                }
            } else {
                progressDialogHelper.show(getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * Calls onViewReady 500 ms later on the ServiceContext handler; handleConnectionLost uses it
     * after every connection loss.
     */
    public void runAfterDelay() {
        ServiceContext.getInstance().handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onViewReady();
            }
        }, 500L);
    }



    public void onViewReady() { }


    /**
     * EventBus calls this for each registered activity, so Restart finishes every activity
     * registered with the bus.
     */
    public void onEvent(AppEvent appEvent) {
        if (appEvent == AppEvent.ConnectionLost) {
            handleConnectionLost();
        } else if (appEvent == AppEvent.Restart) {
            finish();
        }
    }
    public void onEvent(WatchlistChangedMessage event) {
    }

    public void handleConnectionLost() {
        // The ContentView hook and the delayed onViewReady run in every registered activity; only
        // the current activity continues to the offline or message handling.
        if (this instanceof ContentView)
        {
            ((ContentView)this).onConnectionLost();
        }
        runAfterDelay();
        if (ActivityTracker.getCurrentActivity() == this) {
            // With the offline flag already stored, the loss goes straight to offline mode through
            // the non-retry path of onConnectivityChanged.
            if (SPManager.isOfflineMode()) {
                onConnectivityChanged(ConnectivityEvent.CONNECTIVITY_CHECK, false);
            }
            else {
                if (!connectionLostReported) {
                    Offer offer = new BasicOffer();
                    offer.setEvent(ConnectivityEvent.CONNECTIVITY_CHECK, "");
                    EntitlementInfo info = new Entitlement();
                    // The secondary "go offline" label is added only when the connection manager
                    // reports offline content, so an activity with zero offline items shows no
                    // such option. Start and end are both the current time.
                    info.updateWithSecondary(translator.translate("CONNECTIVITY_CHECK"),
                            connectionManager.getOfflineContentCount() > 0 ? translator.translate("GO4_OFFLINE_MODE") : null,
                            offer,
                            new Date(System.currentTimeMillis()), new Date(System.currentTimeMillis()),
                            ConnectivityPriority.HIGH,
                            translator.translate("CONNECTION_LOST"));

                    if (messageManager != null) {
                        messageManager.addMessage(info);
                    }
                    connectionLostReported = true;
                    onOfflineChanged();
                }
            }
        }
    }

    /**
     * Set by enterOfflineMode and never reset in this class.
     */
    public boolean offlineNotified = false;

    public final void postMessage(String text, int priority) {
        DateTime datetime = new DateTime();
        Date start = datetime.toDate();
        // The message window runs for one day from the moment of posting, e.g. a message posted at
        // 10:00 is valid until 10:00 the next day.
        Date end = datetime.plusDays(1).toDate();
        BasicOffer offer = new BasicOffer();
        EntitlementInfo info = new Entitlement();
        info.update("",
                offer,
                start, end,
                priority,
                text);
        messageManager.addMessage(info);
    }

    public boolean isConnected() {
        return connectionManager.isConnected();
    }

    protected void onOfflineChanged()
    {

    }

    @Override
    public final void showSystemMessage(SystemMessage message) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, 0);
        SystemMessageFragment fragment =  new SystemMessageFragment();
        fragment.systemMessage = message;
        transaction.add(R.id.fl_system_message_container, fragment, "evnotra.v4.tag.system.message");
        transaction.commit();

    }

    // Hides the soft keyboard when a touch ends outside the focused text field
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The focus is read before super dispatches the touch, so the keyboard logic only runs
        // when a text field already had focus as the touch began.
        View v = getCurrentFocus();
        boolean val = super.dispatchTouchEvent(ev);
        try {
            if (v instanceof EditText){
                View w = getCurrentFocus();
                if (w != null) {
                    int scrcoords[] = new int[2];
                    w.getLocationOnScreen(scrcoords);
                    // Turns raw screen coordinates into the view's parent coordinates so they can
                    // be compared with getLeft and the other bounds. Example: a view at screen x
                    // 100 with left 20 and a tap at raw x 90 gives x = 90 + 20 - 100 = 10. That is
                    // below 20, so an ACTION_UP there hides the keyboard.
                    float x = ev.getRawX() + w.getLeft() - scrcoords[0];
                    float y = ev.getRawY() + w.getTop() - scrcoords[1];
                    if (ev.getAction() == MotionEvent.ACTION_UP
                            && (x < w.getLeft() || x >= w.getRight() || y < w.getTop()|| y > w.getBottom())) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(imm != null){
                            if(getWindow()!= null)
                                if(getWindow().getCurrentFocus()!=null)
                                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return val;
    }
}
