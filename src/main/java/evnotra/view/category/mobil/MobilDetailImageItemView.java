/*
 * Displays one card in a detail list: it inflates a fixed layout, creates its own presenter and,
 * in bindContent, fills the image, ribbon, titles, season and episode text, watched-progress bar,
 * rating, advisory flags and play button from the presenter's current item. Callers call
 * setLiveItem, then setContentItem, then bindContent, because setContentItem hands the live item
 * to the presenter as it stands at that moment. When a live item is set, a LiveBarUpdater posted
 * on a Handler redraws the live progress bar right away and then once a minute while the card
 * stays attached. Play taps go to the parent ListView through playContent, and dialogs open on the
 * fragment manager of the activity that ActivityTracker reports.
 */
package evnotra.view.category.mobil;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import evnotra.common.ActivityTracker;
import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.common.DeviceDimens;
import evnotra.common.DisplayUtils;
import evnotra.common.SPManager;
import evnotra.common.StringUtils;
import evnotra.common.TimeUtils;
import evnotra.common.enums.AdvisoryFlag;
import evnotra.common.enums.ContentType;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.ImageOptions;
import evnotra.common.enums.TipsPosition;
import evnotra.common.enums.TipsShape;
import evnotra.contract.callbacks.InfoDialogContract;
import evnotra.contract.callbacks.ItemCallback;
import evnotra.contract.callbacks2.ContentSession;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenters.AccountPresenter;
import evnotra.contract.presenters.ImageLoader;
import evnotra.contract.presenters.SessionManager;
import evnotra.contract.views.ListView;
import evnotra.contract.views.MobilDetailItemContract;
import evnotra.model.entity.TipsElement;
import evnotra.presentation.item.detail.MobilDetailItemPresenter;
import evnotra.service.ServiceContext;
import evnotra.service.image.ImageService;
import evnotra.service.tracking.Analytics;
import evnotra.service.tracking.ConfigLocator;
import evnotra.service.tracking.SignInService;
import evnotra.view.FontLoader;
import evnotra.view.ItemViewUtils;
import evnotra.view.fragment.MessageDialogFragment;
import evnotra.view.widget.TextViewPlus;

import java.util.ArrayList;

import la.cinemax.cinemaxgo.R;

public class MobilDetailImageItemView extends RelativeLayout implements MobilDetailItemContract {

    /**
     * Receives playContent when the card's play action fires. It is set only through
     * setMobilDetailParentFragmentContract, so it must be set before onPlayClicked can run.
     */
    private ListView parentFragmentContract;

    /**
     * Created once in initViews and kept for the life of the view. bindContent, setContentItem and
     * LiveBarUpdater all read it.
     */
    ContentSession presenter;
    /**
     * Refreshed from the presenter at the start of each bindContent. The watched-percentage
     * runnable reads it later, after layout.
     */
    ContentItem2 contentItem;
    /**
     * Null for ordinary cards. When it is set, bindContent passes a stored screen width to the
     * image loader for items with fake image properties, fills the availability fields for
     * programmes, and posts the live bar updater.
     */
    private ContentItem2 liveItem;
    ImageLoader imageLoader;
    private SessionManager sessionManager;
    private AccountPresenter accountPresenter;

    private ImageView imageView;
    ImageView playButton;
    public View gradientView;
    private ImageView ribbonImage;
    private TextViewPlus ribbonText;
    private ImageView cornerLogo;
    private TextViewPlus nameText;
    private TextViewPlus subnameText;
    private TextViewPlus episodeText;
    private TextViewPlus seasonText;
    private RelativeLayout availableFromContainer;
    private TextViewPlus availableFromHour;
    private TextViewPlus availableFromMinute;
    private ImageView liveItemPercentage;
    ImageView percentageImage;
    private LinearLayout imdbRatingContainer;
    private TextViewPlus imdbRatingText;
    private LinearLayout flagContainer;
    /**
     * Only forwarded to ItemViewUtils.getPlayButtonVisibility. It is set through setFirstLiveItem,
     * which must run before bindContent to take effect.
     */
    private boolean firstLiveItem = false;

    /**
     * Starts as an empty string, so getContainerId never returns null unless setContainerId is
     * given null.
     */
    private String containerId = "";

    private Context context;

    public MobilDetailImageItemView(Context context) {
        super(context);
        // Stored before initViews runs, because initViews takes the layout inflater from this
        // context.
        this.context = context;
        initViews();
    }

    public MobilDetailImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout's children, which is why the
        // findViewById lookups below can find them on this view.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mobildetailimageitem, this);

        // Each item view owns its own presenter. setView links the presenter back to this view.
        presenter = new MobilDetailItemPresenter();
        presenter.setView(this);

        // Shared instances from service singletons. Each card holds its own references, while only
        // the presenter is created per card.
        accountPresenter = ConfigLocator.getInstance();

        imageLoader = ImageService.getInstance();

        sessionManager = SignInService.getInstance();


        // Every child is looked up once here and reused on each bind. Only the brand block below
        // checks these for null.
        imageView = (ImageView) findViewById(R.id.mobiledetailitem_image);
        playButton = (ImageView) findViewById(R.id.mobiledetailitem_play);
        gradientView = findViewById(R.id.mobiledetailitem_gradient);
        ribbonImage = (ImageView) findViewById(R.id.mobiledetailitem_ribbon);
        ribbonText = (TextViewPlus) findViewById(R.id.mobiledetailitem_ribbon_text);
        cornerLogo = (ImageView) findViewById(R.id.mobiledetailitem_cornerlogo);
        nameText = (TextViewPlus) findViewById(R.id.mobiledetailitem_name);
        subnameText = (TextViewPlus) findViewById(R.id.mobiledetailitem_subname);
        episodeText = (TextViewPlus) findViewById(R.id.mobiledetailitem_episode);
        seasonText = (TextViewPlus) findViewById(R.id.mobiledetailitem_season);
        availableFromContainer = (RelativeLayout) findViewById(R.id.mobiledetailitem_availablefrom_container);
        availableFromHour = (TextViewPlus) findViewById(R.id.mobiledetailitem_availablefrom_hour);
        availableFromMinute = (TextViewPlus) findViewById(R.id.mobiledetailitem_availablefrom_minute);
        liveItemPercentage = (ImageView) findViewById(R.id.mobiledetailitem_liveitem_percentage);
        percentageImage = (ImageView) findViewById(R.id.mobiledetailitem_percentage);
        imdbRatingContainer = (LinearLayout) findViewById(R.id.mobiledetailitem_ll_imdb_rating);
        imdbRatingText = (TextViewPlus) findViewById(R.id.mobiledetailitem_tv_imdb_rating);
        flagContainer = (LinearLayout) findViewById(R.id.mobiledetailitem_nl_flag_container);

        // For this brand only, the block restyles the texts with brand fonts, colours and sizes.
        // It zeroes their left and right margins and puts the same horizontal inset back as
        // padding, keeping the top and bottom margins as laid out.
        if (AppConfig.brand == Brand.CINEMAX) {
            if (gradientView != null) {
                gradientView.setVisibility(View.VISIBLE);
            }
            if (nameText != null) {
                nameText.setTypeface(FontLoader.getTypeface(nameText.getContext(), "gotham-bold-ita"));
                nameText.setTextColor(nameText.getResources().getColor(R.color.latam_yellow));
                // getDimension already returns a scaled pixel value, so the size is set as
                // COMPLEX_UNIT_PX to keep it from being scaled a second time.
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
                RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
                // The layout params are changed in place and no setLayoutParams follows, so the
                // new margins apply at the next layout pass.
                itemParams.setMargins(0, itemParams.topMargin, 0, itemParams.bottomMargin);
                nameText.setPadding((int) getResources().getDimension(R.dimen.Padding_Detail_Text_Left), nameText.getPaddingTop(),
                        (int) getResources().getDimension(R.dimen.Padding_Detail_Text_Left), nameText.getPaddingBottom());
            }
            if (subnameText != null) {
                subnameText.setTypeface(FontLoader.getTypeface(subnameText.getContext(), "gotham-book-ita"));
                subnameText.setTextColor(subnameText.getResources().getColor(R.color.grey_f0));
                subnameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
                RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) subnameText.getLayoutParams();
                itemParams.setMargins(0, itemParams.topMargin, 0, itemParams.bottomMargin);
                subnameText.setPadding((int) getResources().getDimension(R.dimen.Padding_Detail_Text_Left), subnameText.getPaddingTop(),
                        (int) getResources().getDimension(R.dimen.Padding_Detail_Text_Left), subnameText.getPaddingBottom());
            }
            if (seasonText != null) {
                seasonText.setTypeface(FontLoader.getTypeface(seasonText.getContext(), "gotham-bold-ita"));
                seasonText.setTextColor(seasonText.getResources().getColor(R.color.grey_f0));
                RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) seasonText.getLayoutParams();
                itemParams.setMargins(0, itemParams.topMargin, 0, itemParams.bottomMargin);
                seasonText.setPadding((int) getResources().getDimension(R.dimen.Padding_Detail_Text_Left), seasonText.getPaddingTop(),
                        (int) getResources().getDimension(R.dimen.Padding_Detail_Text_Left), seasonText.getPaddingBottom());
            }
            if (episodeText != null) {
                episodeText.setTypeface(FontLoader.getTypeface(episodeText.getContext(), "gotham-bold-ita"));
                episodeText.setTextColor(episodeText.getResources().getColor(R.color.grey_f0));
                RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) episodeText.getLayoutParams();
                itemParams.setMargins(0, itemParams.topMargin, 0, itemParams.bottomMargin);
                episodeText.setPadding((int) getResources().getDimension(R.dimen.Padding_Detail_Text_Left), episodeText.getPaddingTop(),
                        (int) getResources().getDimension(R.dimen.Padding_Detail_Text_Left), episodeText.getPaddingBottom());
            }
            // The availability container gets the smaller Padding_Small inset, while the text
            // views get Padding_Detail_Text_Left.
            if (availableFromContainer != null) {
                RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) availableFromContainer.getLayoutParams();
                itemParams.setMargins(0, itemParams.topMargin, 0, itemParams.bottomMargin);
                availableFromContainer.setPadding((int) getResources().getDimension(R.dimen.Padding_Small), availableFromContainer.getPaddingTop(),
                        (int) getResources().getDimension(R.dimen.Padding_Small), availableFromContainer.getPaddingBottom());
            }
            if (availableFromHour != null) {
                availableFromHour.setTypeface(FontLoader.getTypeface(availableFromHour.getContext(), "gotham-bold-ita"));
                availableFromHour.setTextColor(availableFromHour.getResources().getColor(R.color.grey_f0));
            }
            if (availableFromMinute != null) {
                availableFromMinute.setTypeface(FontLoader.getTypeface(availableFromMinute.getContext(), "gotham-bold-ita"));
                availableFromMinute.setTextColor(availableFromMinute.getResources().getColor(R.color.grey_f0));
            }
            if (imdbRatingText != null) {
                imdbRatingText.setTypeface(FontLoader.getTypeface(imdbRatingText.getContext(), "gotham-bold-ita"));
                imdbRatingText.setTextColor(imdbRatingText.getResources().getColor(R.color.grey_f0));
            }
        }
    }

    /**
     * Requires setContentItem to have run, because the current item is dereferenced without a
     * check. The steps run in this order: image, ribbon, season and episode, watched bar, names,
     * live overlay, play button, rating, click handling, live updater, analytics, advisory flags,
     * and finally the gradient. The gradient must come last because it reads the text set by the
     * earlier steps.
     */
    @Override
    public final void bindContent() {
        // Pixels converted from 105 dp.
        int heightInPx = DisplayUtils.dpToPx(105.0F);
        contentItem = presenter.getCurrentItem();

        int screenWidth = 0;

        // Width stays 0 unless a live item with fake image properties is set. In that case the
        // width stored under "evnotra.core.screenwidth" is passed to the loader.
        if (liveItem != null && liveItem.isFakeImageProperties()) {
            screenWidth = SPManager.getInt("evnotra.core.screenwidth", 0);
        }

        // For ordinary items the width passed here is 0 and the height is the 105 dp value in
        // pixels, always cropped to the centre.
        imageLoader.loadImage(contentItem, imageView, screenWidth, heightInPx, true, true, true, ImageView.ScaleType.CENTER_CROP, ImageOptions.DETAIL);

        // The ribbon helper returns 0 to mean no ribbon. Any other value is a drawable id for the
        // first-burst, last-burst or free-preview state.
        int ribbonResourceId = ItemViewUtils.getRibbonResource(contentItem.isFirstBurst(), contentItem.isLastBurst(), contentItem.isAllowFreePreview());
        if (ribbonResourceId != 0) {
            ribbonImage.setVisibility(View.VISIBLE);
            ribbonImage.setImageResource(ribbonResourceId);

            // The ribbon caption is only set and shown for this brand. For other brands it keeps
            // whatever state the layout gives it.
            if (AppConfig.brand == Brand.CINEMAX) {
                ribbonText.setText(ItemViewUtils.getRibbonText(contentItem));
                ribbonText.setVisibility(View.VISIBLE);
            }
        } else {
            ribbonImage.setVisibility(View.GONE);

            if (AppConfig.brand == Brand.CINEMAX) {
                ribbonText.setText("");
                ribbonText.setVisibility(View.GONE);
            }
        }

        // The type is compared as the value from ContentType.toValue, so only episodes show a
        // season name and an episode line.
        if (contentItem.getContentType() == ContentType.toValue(ContentType.Episode)) {
            seasonText.setText(contentItem.getSeasonName());
            episodeText.setText(contentItem.getAdditionalName());
        } else {
            // These are cleared for non-episodes, so text from an earlier bind does not stay, and
            // so the gradient anchoring at the end treats them as empty.
            seasonText.setText("");
            episodeText.setText("");
        }

        // Posted so that it runs after layout, when getWidth is no longer 0. The bar's width comes
        // from the card's full width, not from the bar's own width.
        percentageImage.post(new Runnable() {
            @Override
            public void run() {
                // The run can happen after fields are cleared, so it stops quietly instead of
                // failing.
                if (presenter == null || percentageImage == null) return;
                float retValue = 0;
                float width = getWidth();
                int percentage = presenter.getWatchedPercentage(contentItem.getId());
                // Anything above 95 counts as fully watched. For example, 97 becomes 100, so the
                // bar spans the whole card.
                if (percentage > 95) {
                    percentage = 100;
                }
                // The calculation uses float division. For a 720 px card at 50 percent, 720 / 100
                // * 50 = 360 px.
                retValue = width / 100 * percentage;
                ViewGroup.LayoutParams params = percentageImage.getLayoutParams();
                params.width = Math.round(retValue);
                percentageImage.setLayoutParams(params);
                percentageImage.requestLayout();
            }
        });

        // Seasons and series that have a non-empty additional name show two lines: the name, and
        // the additional name as a subtitle. Every other case shows one formatted name and hides
        // the subtitle.
        if (contentItem.getContentType() == ContentType.toValue(ContentType.Season) ||
                contentItem.getContentType() == ContentType.toValue(ContentType.Series)) {
            if (!"".equals(contentItem.getAdditionalName())) {
                nameText.setText(contentItem.getName());
                subnameText.setVisibility(View.VISIBLE);
                subnameText.setText(contentItem.getAdditionalName());
                // This brand formats the subtitle with StringUtils.formatSubtitle, while other
                // brands upper-case the whole subtitle.
                if (AppConfig.brand == Brand.CINEMAX) {
                    subnameText.setText(StringUtils.formatSubtitle(subnameText.getText().toString()));
                } else {
                    subnameText.setText(subnameText.getText().toString().toUpperCase());
                }
            } else {
                nameText.setText(ItemViewUtils.formatName(contentItem.getName()));
                subnameText.setText("");
                subnameText.setVisibility(View.GONE);
            }
        } else {
            nameText.setText(ItemViewUtils.formatName(contentItem.getName()));
            subnameText.setText("");
            subnameText.setVisibility(View.GONE);
        }

        // This applies only to live programme items. This method shows the corner logo when the
        // object URL is non-empty but never hides it again.
        if (liveItem != null && liveItem.getContentType() == ContentType.toValue(ContentType.Program)) {
            if (!"".equals(liveItem.getObjectUrl())) {
                cornerLogo.setVisibility(View.VISIBLE);
            }
            // The availability start is split on colons, with the part before the first colon
            // going to the hour field and the next part to the minute field. For example, "21:30"
            // gives "21" and "30". The value therefore has to contain a colon.
            availableFromHour.setText(liveItem.getAvailabilityFrom().split(":")[0]);
            availableFromMinute.setText(liveItem.getAvailabilityFrom().split(":")[1]);
            // Season and episode text are cleared after the episode step, so for a live programme
            // they always end up empty.
            seasonText.setText("");
            episodeText.setText("");
        }

        // The helper decides visibility from the current item, the live item, whether a live item
        // exists, and the first-live flag.
        playButton.setVisibility(ItemViewUtils.getPlayButtonVisibility(
                presenter.getCurrentItem(),
                liveItem,
                liveItem != null,
                firstLiveItem
        ));

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClicked();
            }
        });

        // The rating is shown unless it is null, "0" or empty. The null test comes first so the
        // equals calls never run on null.
        if (presenter.getCurrentItem().getImdbRate() != null && !presenter.getCurrentItem().getImdbRate().equals("0")
                && !presenter.getCurrentItem().getImdbRate().equals("")) {
            imdbRatingContainer.setVisibility(View.VISIBLE);
            imdbRatingText.setText(StringUtils.formatRating(presenter.getCurrentItem().getImdbRate()));
        } else {
            imdbRatingContainer.setVisibility(View.GONE);
        }

        // A tap anywhere on the card is forwarded to the play button, but only while the button is
        // visible. A card with a hidden play button does nothing on tap.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playButton.getVisibility() == View.VISIBLE) {
                    playButton.performClick();
                }
            }
        });

        // new Handler() binds to the looper of the thread that calls bindContent. The updater is
        // built on every bind but posted only for live items. Its first run happens at once, and
        // later runs follow a minute apart.
        Handler handler = new Handler();
        LiveBarUpdater runnable = new LiveBarUpdater(this, handler);
        if (liveItem != null) {
            handler.post(runnable);
        }

        // The getInstance results are not used. The category name, group and title are set through
        // static setters before trackPageView is called.
        Analytics.getInstance();
        Analytics.setSubCategory(presenter.getCurrentItem().getCategoryName());
        Analytics.getInstance();
        Analytics.getInstance();
        Analytics.setCategory(Analytics.findGroupName(presenter.getCurrentItem().getName()));
        Analytics.getInstance();
        Analytics.setPageName(presenter.getCurrentItem().getName());
        Analytics.getInstance();
        Analytics.trackPageView();
        // The flags are rebuilt on each bind, after analytics and before the gradient step.
        showAdvisoryFlags();

        // The gradient fills the parent, aligns to the bottom, and has its top aligned to the
        // first non-empty text in the order season, episode, hour, minute, subtitle, name. For
        // example, a film with no subtitle and no live data anchors to the name. If every text is
        // empty, only the bottom rule applies.
        if (AppConfig.brand == Brand.CINEMAX && gradientView != null) {
            LayoutParams itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            itemParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (seasonText != null && seasonText.getText().length() > 0) {
                itemParams.addRule(RelativeLayout.ALIGN_TOP, R.id.mobiledetailitem_season);
            } else if (episodeText != null && episodeText.getText().length() > 0) {
                itemParams.addRule(RelativeLayout.ALIGN_TOP, R.id.mobiledetailitem_episode);
            } else if (availableFromHour != null && availableFromHour.getText().length() > 0) {
                itemParams.addRule(RelativeLayout.ALIGN_TOP, R.id.mobiledetailitem_availablefrom_hour);
            } else if (availableFromMinute != null && availableFromMinute.getText().length() > 0) {
                itemParams.addRule(RelativeLayout.ALIGN_TOP, R.id.mobiledetailitem_availablefrom_minute);
            } else if (subnameText != null && subnameText.getText().length() > 0) {
                itemParams.addRule(RelativeLayout.ALIGN_TOP, R.id.mobiledetailitem_subname);
            } else if (nameText != null && nameText.getText().length() > 0) {
                itemParams.addRule(RelativeLayout.ALIGN_TOP, R.id.mobiledetailitem_name);
            }
            gradientView.setLayoutParams(itemParams);
        }
    }

    /**
     * Reads liveItem as it is now, so setLiveItem must be called before this for the live item to
     * reach the presenter as its live item.
     */
    public void setContentItem(ContentItem2 contentItem) {
        presenter.setItem(contentItem);
        presenter.setLiveItem(liveItem);
    }

    /**
     * Clears the flags shown before, then does nothing more when there is no current item or it
     * has no advisory flags. An empty flag list hides the container. A code matching none of the
     * known flags still adds an ImageView, but with no image set.
     */
    private void showAdvisoryFlags() {
        // Views are removed first, so rebinding a card does not stack a second set of flag icons.
        this.flagContainer.removeAllViews();
        // When the item or its flag set is null, nothing below runs and the container keeps
        // whatever visibility it had before.
        if (presenter.getCurrentItem() != null &&
                presenter.getCurrentItem().getAdvisoryFlags() != null) {

            ArrayList<Integer> flags = presenter.getCurrentItem().getAdvisoryFlags().getItems();

            if (flags != null && flags.size() > 0) {

                // A single LayoutParams object is shared by every icon in this pass, right-aligned
                // inside the container.
                LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                image_params.gravity = Gravity.RIGHT;
                this.flagContainer.setVisibility(VISIBLE);

                for (Integer i : flags) {
                    // Icons are created with the context from ServiceContext.getInstance(), not
                    // with this view's context.
                    ImageView image = new ImageView(ServiceContext.getInstance());
                    // The first matching code in this chain decides the drawable. Duplicate codes
                    // in the list each add their own icon.
                    if (AdvisoryFlag.G.code == i) {      //G
                        image.setImageResource(R.drawable.icon_flag_violence);
                    } else if (AdvisoryFlag.D.code == i) {      //D
                        image.setImageResource(R.drawable.icon_flag_discrimination);
                    } else if (AdvisoryFlag.DA.code == i) {     //DA
                        image.setImageResource(R.drawable.icon_flag_drug);
                    } else if (AdvisoryFlag.GT.code == i) {     //GT
                        image.setImageResource(R.drawable.icon_flag_coarse_laguage);
                    } else if (AdvisoryFlag.S.code == i) {      //S
                        image.setImageResource(R.drawable.icon_flag_sex);
                    } else if (AdvisoryFlag.A.code == i) {      //A
                        image.setImageResource(R.drawable.icon_flag_fear);
                    }

                    image.setLayoutParams(image_params);
                    this.flagContainer.addView(image);
                }
            } else {
                this.flagContainer.setVisibility(GONE);
            }
        }
    }

    @Override
    public final void showNoticeDialog(ItemCallback callback) {
        // The current activity from ActivityTracker must supply a support fragment manager. Notice
        // and info dialogs both use the same tag.
        FragmentManager manager = ActivityTracker.getCurrentActivity().getSupportFragmentManager();
        MessageDialogFragment fragment = new MessageDialogFragment(DialogType.NOTICE, callback, null);
        fragment.show(manager, "evnotra.v4.tag.dialog");
    }

    /**
     * Returns one circular tip centred on the play button while it is visible, and an empty list
     * otherwise. The tip text is the key "GO4_TIP_TEXT_PLAY".
     */
    public ArrayList<TipsElementContract> getTips() {
        ArrayList<TipsElementContract> retElementContracts = new ArrayList<>();
        if (playButton != null && playButton.getVisibility() == View.VISIBLE) {
            TipsElementContract tipsElement = new TipsElement();
            tipsElement.init(ItemViewUtils.getTipBounds(playButton), TipsShape.CIRCLE, "GO4_TIP_TEXT_PLAY", TipsPosition.CENTER);
            retElementContracts.add(tipsElement);
        }
        return retElementContracts;
    }

    @Override
    public final void showInfoDialog(InfoDialogContract dialogContract) {
        FragmentManager manager = ActivityTracker.getCurrentActivity().getSupportFragmentManager();
        MessageDialogFragment fragment = new MessageDialogFragment(DialogType.INFO, dialogContract);
        fragment.show(manager, "evnotra.v4.tag.dialog");
    }

    /**
     * Must be set before any play tap, since onPlayClicked calls it without a check.
     */
    public void setMobilDetailParentFragmentContract(ListView parentFragmentContract) {
        this.parentFragmentContract = parentFragmentContract;
    }

    @Override
    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    /**
     * Passing null turns off the live overlay, the fake-image width and the live bar updater on
     * the next bindContent. It must come before setContentItem for the presenter to receive it.
     */
    public void setLiveItem(ContentItem2 liveItem) {
        this.liveItem = liveItem;
    }

    /**
     * Requires liveItem to be set, because its availability window is read without a check. Phones
     * take the width stored under "evnotra.core.screenwidth", defaulting to 0, while other device
     * types use DeviceDimens.screenWidth.
     */
    public void setElapsedTimeForLiveItem(long elapsedTime) {
        int screenWidth = 0;

        // The device type is read from ServiceContext's device info on every call, so each update
        // picks the width source again.
        if (ServiceContext.getInstance().deviceInfo.deviceType.equals(DeviceType.Phone)) {
            screenWidth = SPManager.getInt("evnotra.core.screenwidth", 0);
        } else {
            screenWidth = DeviceDimens.screenWidth;
        }

        // TimeUtils turns the elapsed time and the availability window into a whole percentage.
        int percentage = TimeUtils.getElapsedPercentage(
                liveItem.getAvailabilityFrom(),
                liveItem.getAvailabilityTo(),
                elapsedTime
        );

        // The width is divided by 100 using integer division before the multiply. For example,
        // 1080 / 100 gives 10, and 10 * 40 gives 400 px.
        float retValue = (screenWidth / 100) * percentage;
        // New params replace the old ones, keeping only the current height. That is why the bottom
        // and left rules are added again on every call.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(retValue), liveItemPercentage.getLayoutParams().height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        liveItemPercentage.setLayoutParams(params);
        // A bar that rounds to 0 px is hidden, and any wider bar is shown.
        if (Math.round(retValue) > 0) {
            liveItemPercentage.setVisibility(VISIBLE);
        } else {
            liveItemPercentage.setVisibility(GONE);
        }
    }

    public void setFirstLiveItem(boolean firstLiveItem){
        this.firstLiveItem = firstLiveItem;
    }

    // region *** Event handlers ***

    public final void onPlayClicked() {
        // The presenter itself is handed to the parent, which then has access to the current and
        // live items that this card holds.
        parentFragmentContract.playContent(presenter);
    }

    /**
     * Keeps a card's live bar current: sets the live programme's elapsed time on the card, then runs
     * again a minute later while the card is on screen.
     */
    static final class LiveBarUpdater implements Runnable {
        private static final long INTERVAL_MS = 60000L;
        private final MobilDetailImageItemView view;
        private final Handler handler;

        LiveBarUpdater(MobilDetailImageItemView view, Handler handler) {
            this.view = view;
            this.handler = handler;
        }

        @Override
        public void run() {
            // The elapsed time comes from the card's presenter at each run, not from a value
            // captured when the updater was created.
            view.setElapsedTimeForLiveItem(view.presenter.getElapsedTime());
            // A run on a card that is not attached schedules nothing further. The loop then ends,
            // and only a new bindContent can post another updater.
            if (view.isAttachedToWindow()) {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    }
}
