/*
 * A scrolling checkout form that collects the order's delivery time (as soon as possible or a
 * chosen date and time), change for cash, payment method, bonuses, cutlery count, comment, email
 * and consent to personal data processing, then submits it. onFinishInflate binds the child
 * widgets, fills the payment key maps and wires the date spinner and text fields so that user
 * edits are pushed into whichever OrderTimeViewModel is current. setViewModel then subscribes each
 * view-model property to a setter here, so the view model holds the state and this view only
 * mirrors it and forwards clicks back. The setters touch bound widgets, so inflation must finish
 * before setViewModel is called.
 */
package ru.drasazo.marketplace.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.PaymentActivity;
import ru.drasazo.marketplace.activity.RegistrationActivity;
import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.data.PaymentStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.Bonus;
import ru.drasazo.marketplace.model.Config;
import ru.drasazo.marketplace.model.Delivery;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.User;
import ru.drasazo.marketplace.model.basket.BasketDeliveryProjection;
import ru.drasazo.marketplace.util.ObservableHelper;
import ru.drasazo.marketplace.util.RxBinderUtil;
import ru.drasazo.marketplace.viewmodel.OrderTimeViewModel;

import rx.android.schedulers.AndroidSchedulers;

public class OrderTimeView extends ScrollView {

    public static final String TAG = OrderTimeView.class.getSimpleName();
    @BindView(R.id.rb_delivery_asap)
    RadioButton rbDeliveryAsap;
    @BindView(R.id.rb_delivery_at)
    RadioButton rbDeliveryAt;
    @BindView(R.id.item_delivery_asap)
    RelativeLayout itemDeliveryAsap;
    @BindView(R.id.item_delivery_at)
    RelativeLayout itemDeliveryAt;
    @BindView(R.id.layout_delivery_time)
    RelativeLayout layoutDeliveryTime;
    @BindView(R.id.layout_delivery_price)
    RelativeLayout layoutDeliveryPrice;
    @BindView(R.id.layout_rush_info)
    RelativeLayout layoutRushInfo;
    @BindView(R.id.item_need_change)
    RelativeLayout itemNeedChange;
    @BindView(R.id.item_not_need_change)
    RelativeLayout itemNotNeedChange;
    @BindView(R.id.tv_time_title)
    TextView tvTimeTitle;
    @BindView(R.id.tv_delivery_time)
    TextView tvDeliveryTime;
    @BindView(R.id.tv_delivery_price)
    TextView tvDeliveryPrice;
    @BindView(R.id.spinner_date)
    Spinner spinnerDate;
    @BindView(R.id.tv_delivery_date_schedule)
    TextView tvDeliveryDateSchedule;
    @BindView(R.id.rb_need_change)
    RadioButton rbNeedChange;
    @BindView(R.id.rb_not_need_change)
    RadioButton rbNotNeedChange;
    @BindView(R.id.tv_time_warning)
    TextView tvTimeWarning;
    @BindView(R.id.tv_change_warning)
    TextView tvChangeWarning;
    @BindView(R.id.tv_final_warning)
    TextView tvFinalWarning;
    @BindView(R.id.tv_time_info)
    TextView tvTimeInfo;
    @BindView(R.id.tv_rush_info)
    TextView tvRushInfo;
    @BindView(R.id.layout_time_warning)
    RelativeLayout layoutTimeWarning;
    @BindView(R.id.layout_time_info)
    RelativeLayout layoutTimeInfo;
    @BindView(R.id.layout_change_warning)
    RelativeLayout layoutChangeWarning;
    @BindView(R.id.layout_final_warning)
    RelativeLayout layoutFinalWarning;
    @BindView(R.id.et_change)
    EditText etChange;
    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.edit_bonuses)
    EditText editBonuses;
    @BindView(R.id.input_layout_bonuses)
    TextInputLayout inputLayoutBonuses;
    @BindView(R.id.layout_email_warning)
    RelativeLayout layoutEmailWarning;
    @BindView(R.id.tv_email_warning)
    TextView tvEmailWarning;
    @BindView(R.id.layout_change)
    LinearLayout layoutChange;
    @BindView(R.id.layout_personal_data)
    LinearLayout layoutPersonalData;
    @BindView(R.id.tv_personal_data)
    TextView tvPersonalData;
    @BindView(R.id.check_personal_data)
    CheckBox checkPersonalData;
    @BindView(R.id.layout_email)
    LinearLayout layoutEmail;
    @BindView(R.id.layout_accept_cashless)
    RelativeLayout layoutAcceptCashless;
    @BindView(R.id.layout_accept_cash)
    RelativeLayout layoutAcceptCash;
    @BindView(R.id.layout_accept_courier_card)
    RelativeLayout layoutAcceptCourierCard;
    @BindView(R.id.rb_accept_cashless)
    RadioButton acceptCashless;
    @BindView(R.id.rb_accept_cash)
    RadioButton acceptCash;
    @BindView(R.id.rb_accept_courier_card)
    RadioButton acceptCourierCard;
    @BindView(R.id.profile_payment)
    LinearLayout profilePayment;
    @BindView(R.id.payment_methods)
    LinearLayout paymentMethods;
    @BindView(R.id.button_payment)
    Button buttonPayment;
    @BindView(R.id.layout_bonuses)
    LinearLayout layoutBonuses;
    @BindView(R.id.text_bonuses)
    TextView textBonuses;
    @BindView(R.id.layout_cutlery)
    LinearLayout layoutCutlery;
    @BindView(R.id.text_cutlery_count)
    TextView textCutleryCount;

    /**
     * Maps each payment key ("card", "cash", "card_courier") to the row that offers it;
     * updateVisibilityOfCells shows or hides rows by looking these keys up in the list the view
     * model emits.
     */
    HashMap<String, RelativeLayout> paymentLayouts = new HashMap<>();
    /**
     * Same keys as paymentLayouts, mapped to each row's radio button; initRadioButtonsList filters
     * these by the emitted list.
     */
    HashMap<String, RadioButton> paymentRadioButtons = new HashMap<>();
    /**
     * Rebuilt from scratch on every payment method emission; its order follows HashMap iteration
     * over paymentRadioButtons, not the order of the emitted list.
     */
    List<RadioButton> enabledRadioButtons = new ArrayList<>();

    /**
     * Holds one label per delivery projection, in the order received, so a spinner position is
     * also the index into the projection list the view model sent.
     */
    private ArrayAdapter<String> mDeliveryDateAdapter;
    /**
     * Set by the host through setOrderTimeViewListener; pickTime hands it a callback so the host
     * can show the time picker dialog.
     */
    private OnOrderTimeViewListener mListener;
    private OrderTimeViewModel viewModel;

    /**
     * Owns every subscription made in setViewModel; clearing it stops the previous view model from
     * driving this view.
     */
    private final RxBinderUtil rxBinderUtil = new RxBinderUtil(this);
    @BindView(R.id.btn_order_time_confirm)
    Button btnConfirm;

    public OrderTimeView(Context context) {
        super(context);
    }

    public OrderTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lets the host show a time picker and report the chosen hour and minute through the listener
     * it is given.
     */
    public interface OnOrderTimeViewListener {
        void onDeliveryTimeClicked(TimePickerDialog.OnTimeSetListener timePickerListener);
    }

    public void setOrderTimeViewListener(OnOrderTimeViewListener listener) {
        mListener = listener;
    }

    /**
     * Runs once, after the XML children exist; ButterKnife.bind must come first because
     * initHashMaps stores the bound fields, and calling it earlier would fill the maps with null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);

        initHashMaps();

        // The adapter starts empty and is filled only by setDeliveryProjection.
        mDeliveryDateAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item);
        tvDeliveryTime.setTextColor(getResources().getColor(R.color.text_primary_black));

        spinnerDate.setAdapter(mDeliveryDateAdapter);
        // The selected position goes to the view model as an index; selections made before a view
        // model is set are ignored.
        spinnerDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (viewModel != null) {
                    viewModel.selectDeliveryDate(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        tvDeliveryDateSchedule.setVisibility(View.GONE);

        // These text subscriptions are made once and read the viewModel field on each emission, so
        // they follow whatever model setViewModel installs later. Text that is not a whole number,
        // such as "" or "12a", throws NumberFormatException and is caught, so the view model is
        // not told; typing "500" then clearing the field leaves 500 as the last value it received.
        ObservableHelper.text(etChange).subscribe(text -> {
            try {
                long change = Long.parseLong(text);
                if (viewModel != null) {
                    viewModel.setChangeValue(change);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        });

        ObservableHelper.text(etComment).subscribe(text -> {
            if (viewModel != null) {
                viewModel.setComment(text);
            }
        });

        ObservableHelper.text(etEmail).subscribe(text -> {
            if (viewModel != null) {
                viewModel.setEmail(text);
            }
        });

        ObservableHelper.text(editBonuses).subscribe(text -> {
            if (viewModel != null) {
                viewModel.setBonuses(text);
            }
        });

        // Start in the as-soon-as-possible and no-change state; setDeliveryTimeType and
        // setDeliveryChangeType enable these controls when the view model selects the other
        // options.
        tvDeliveryTime.setEnabled(false);
        spinnerDate.setEnabled(false);
        etChange.setEnabled(false);
    }

    /**
     * Bindings are cleared before rebinding so only the new model's properties drive the widgets;
     * passing null just unbinds. Each bindProperty call routes one view-model property to the
     * setter that renders it.
     */
    public void setViewModel(OrderTimeViewModel viewModel) {
        this.viewModel = viewModel;
        rxBinderUtil.clear();

        if (viewModel != null) {
            rxBinderUtil.bindProperty(viewModel.getDeliveryTimeType(), this::setDeliveryTimeType);
            rxBinderUtil.bindProperty(viewModel.getDeliveryChangeType(), this::setDeliveryChangeType);
            rxBinderUtil.bindProperty(viewModel.getDeliveryTime(), this::setDeliveryTime);
            rxBinderUtil.bindProperty(viewModel.getDeliveryProjection(), this::setDeliveryProjection);
            rxBinderUtil.bindProperty(viewModel.getDeliveryDateSchedule(), this::setDeliveryDateSchedule);
            rxBinderUtil.bindProperty(viewModel.getTimeValidationMessage(), this::setTimeWarning);
            rxBinderUtil.bindProperty(viewModel.getChangeValidationMessage(), this::setChangeWarning);
            rxBinderUtil.bindProperty(viewModel.getDeliveryType(), this::setDeliveryType);
            rxBinderUtil.bindProperty(viewModel.getTimeInfoMessage(), this::setTimeInfo);
            rxBinderUtil.bindProperty(viewModel.getEmailValidationMessage(), this::setEmailWarning);
            rxBinderUtil.bindProperty(viewModel.getRushInfoMessage(), this::setRushInfo);
            rxBinderUtil.bindProperty(viewModel.getDeliveryPrice(), (price) -> {
                OrderTimeView.this.setDeliveryPrice(price);
            });
            rxBinderUtil.bindProperty(viewModel.getFinalValidationMessage(), this::setFinalWarning);
            rxBinderUtil.bindProperty(viewModel.getConnectionError(), this::onConnectionError);
            rxBinderUtil.bindProperty(viewModel.paymentMethods(), this::updatePaymentMethods);
            rxBinderUtil.bindProperty(viewModel.getPaymentIndicatorChanged(), this::setPaymentMethod);
            rxBinderUtil.bindProperty(viewModel.getChangeVisibility(), (changeVisibility) -> {
                OrderTimeView.this.setChangeVisibility(changeVisibility);
            });
            rxBinderUtil.bindProperty(viewModel.getUser(), this::paymentMethods);
            rxBinderUtil.bindProperty(viewModel.getPaymentChanging(), this::paymentChanging);
            rxBinderUtil.bindProperty(viewModel.isBonusesEnabled(), enabled -> {
                OrderTimeView.this.setBonusesEnabled(enabled);
            });
            rxBinderUtil.bindProperty(viewModel.getAvailableBonuses(), bonuses -> {
                OrderTimeView.this.setBonusesAvailable(bonuses);
            });
            rxBinderUtil.bindProperty(viewModel.getBonusesValidationError(), error -> {
                OrderTimeView.this.setBonusesError(error);
            });
            rxBinderUtil.bindProperty(viewModel.getPersonalDataChecked(), checked -> {
                OrderTimeView.this.setPersonalDataChecked(checked);
            });
            rxBinderUtil.bindProperty(viewModel.isCutleryEnabled(), enabled -> {
                OrderTimeView.this.setCutleryEnabled(enabled);
            });
            rxBinderUtil.bindProperty(viewModel.getCutleryCount(), count -> {
                OrderTimeView.this.setCutleryCount(count);
            });

            // The personal-data row is shown only when the app config, its features and the
            // agreement flag are all present and set; each step is null-checked before the next is
            // read.
            Organization organization = viewModel.getOrganization();
            final Config appConfig = organization.getAppConfig();

            if (appConfig != null
                    && appConfig.getFeatures() != null
                    && appConfig.getFeatures().isRequireTosAgreement())
            {
                layoutPersonalData.setVisibility(View.VISIBLE);
                initUserDataAgreement(appConfig);
            } else {
                layoutPersonalData.setVisibility(View.GONE);
            }

            // This call only turns the email row on; nothing in this view hides it again, so it
            // stays visible after rebinding to a model whose organization does not require emails.
            if (organization.getRequireClientEmails()) {
                layoutEmail.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setPersonalDataChecked(Boolean checked) {
        checkPersonalData.setChecked(checked);
    }

    /**
     * A null error turns the error area off; any other string turns it on and shows that text
     * under the bonus field.
     */
    private void setBonusesError(String error) {
        inputLayoutBonuses.setErrorEnabled(error != null);
        inputLayoutBonuses.setError(error);
    }

    private void setBonusesEnabled(Boolean enabled) {
        layoutBonuses.setVisibility(
            enabled ? View.VISIBLE : View.GONE
        );
    }

    /**
     * The raw bonus value is formatted by Bonus.formatBonus and then placed into the string
     * resource template.
     */
    private void setBonusesAvailable(String bonuses) {
        String text = String.format(
            getContext().getString(R.string.order_time_bonus_count),
            Bonus.formatBonus(bonuses)
        );

        textBonuses.setText(text);
    }

    /**
     * A null price hides the delivery price row; otherwise the long is formatted as an amount in
     * the default locale's currency. The lookahead keeps grouping separators intact: in a US
     * locale "$1,000.00" passes the first replace because ",00" is followed by a digit, and the
     * second replace turns it into "$1,000".
     */
    private void setDeliveryPrice(Long price) {
        if (price == null) {
            layoutDeliveryPrice.setVisibility(View.GONE);
        } else {
            layoutDeliveryPrice.setVisibility(View.VISIBLE);
            Currency currency = Currency.getInstance(Locale.getDefault());

            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(currency);
            // Drop a zero fractional part from the formatted amount
            String formattedPrice = format.format(price).replaceAll(",00(?!\\d)", "").replaceAll("\\.00(?!\\d)", "");

            String text = String.format(
                    getContext().getString(R.string.order_delivery_price),
                    formattedPrice
            );
            tvDeliveryPrice.setText(text);
        }
    }

    private void setCutleryEnabled(Boolean enabled) {
        layoutCutlery.setVisibility(
            enabled ? View.VISIBLE : View.GONE
        );
    }

    /**
     * The count is shown as plain decimal text, for example 3 becomes "3".
     */
    private void setCutleryCount(int count) {
        textCutleryCount.setText(count + "");
    }

    /**
     * The keys here must match the strings the view model uses for payment methods and the ones
     * the click handlers send; clearing first makes a repeated call safe.
     */
    private void initHashMaps() {
        paymentLayouts.clear();
        paymentLayouts.put("card", layoutAcceptCashless);
        paymentLayouts.put("cash", layoutAcceptCash);
        paymentLayouts.put("card_courier", layoutAcceptCourierCard);

        paymentRadioButtons.clear();
        paymentRadioButtons.put("card", acceptCashless);
        paymentRadioButtons.put("cash", acceptCash);
        paymentRadioButtons.put("card_courier", acceptCourierCard);
    }

    /**
     * Chooses between the radio-button list and the single profile payment button. With no active
     * user, the cloud payment flag decides which is shown. With an active user the profile button
     * is always shown and labelled from the user's saved method; a method other than the three
     * known keys leaves the label as it was.
     */
    private void paymentMethods(User user) {
        if (user == null || !user.isActive()) {
            if (UserStore.get().isCloudPaymentEnabled()) {
                paymentMethods.setVisibility(View.GONE);
                profilePayment.setVisibility(View.VISIBLE);
            } else {
                paymentMethods.setVisibility(View.VISIBLE);
                profilePayment.setVisibility(View.GONE);
            }
            return;
        }
        paymentMethods.setVisibility(View.GONE);
        profilePayment.setVisibility(View.VISIBLE);
        String paymentMethod = user.getPaymentMethod();

        switch (paymentMethod) {
            case "card_courier":
                buttonPayment.setText(getContext().getText(R.string.order_pay_option_accept_courier_card));
                break;
            case "card":
                if(UserStore.get().isCloudPaymentEnabled()){
                    // The saved card arrives asynchronously and is observed on the main thread
                    // before it touches the button. A null result or a failed fetch keeps the
                    // current label.
                    PaymentStore.get().fetchDefault(user.getToken())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(option -> {
                                if(option == null) return;

                                // With kind K and name N the label reads "K / .... N".
                                String text = String.format("%s / .... %s", option.getKind(), option.getName());
                                buttonPayment.setText(text);
                            }, Throwable::printStackTrace);
                } else {
                    buttonPayment.setText(getContext().getText(R.string.order_pay_option_accept_cashless));
                }
                break;
            case "cash":
                buttonPayment.setText(getContext().getText(R.string.order_pay_option_accept_cash));
                break;
        }
    }

    /**
     * Applied in order whenever the view model emits a new list of allowed payment keys.
     */
    private void updatePaymentMethods(List<String> paymentMethods) {
        updatePaymentMethodsContainerVisibility(paymentMethods);
        updateVisibilityOfCells(paymentMethods);
        initRadioButtonsList(paymentMethods);
    }

    private void updatePaymentMethodsContainerVisibility(List<String> paymentMethods) {

    }

    /**
     * Keeps only the radio buttons whose key appears in the list; for ["cash", "card"] it holds
     * the cash and cashless buttons.
     */
    private void initRadioButtonsList(List<String> paymentMethods) {
        enabledRadioButtons.clear();

        for (Map.Entry<String, RadioButton> entry : paymentRadioButtons.entrySet()) {
            if (paymentMethods.contains(entry.getKey())) {
                enabledRadioButtons.add(entry.getValue());
            }
        }
    }

    /**
     * Every known row is set on each call, so a key missing from the list hides its row; for
     * ["cash"] only the cash row stays visible. List entries that are not map keys are ignored.
     */
    private void updateVisibilityOfCells(List<String> paymentMethods) {
        for (Map.Entry<String, RelativeLayout> entry : paymentLayouts.entrySet()) {
            if (paymentMethods.contains(entry.getKey())) {
                entry.getValue().setVisibility(View.VISIBLE);
            } else {
                entry.getValue().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks the button for the given key and unchecks the other two explicitly, so exactly one of
     * the three stays checked; an unknown key changes nothing.
     */
    public void setPaymentMethod(String paymentMethod) {
        switch (paymentMethod) {
            case "card_courier":
                acceptCourierCard.setChecked(true);
                acceptCash.setChecked(false);
                acceptCashless.setChecked(false);
                break;
            case "card":
                acceptCashless.setChecked(true);
                acceptCash.setChecked(false);
                acceptCourierCard.setChecked(false);
                break;
            case "cash":
                acceptCash.setChecked(true);
                acceptCashless.setChecked(false);
                acceptCourierCard.setChecked(false);
                break;
        }
    }

    /**
     * The value is passed straight through as a View visibility constant, such as View.VISIBLE or
     * View.GONE.
     */
    private void setChangeVisibility(int changeVisibility) {
        layoutChange.setVisibility(changeVisibility);
    }

    /**
     * Builds the consent text as the plain "agree" string followed by the "processing" string,
     * which is made clickable along its whole length. The click opens the link from the config
     * features with ACTION_VIEW. setText runs before append so a second call replaces the text
     * instead of doubling it, and LinkMovementMethod is what lets the span receive taps.
     */
    private void initUserDataAgreement(Config appConfig) {
        String agree = getContext().getString(R.string.user_data_agree);
        String processing = getContext().getString(R.string.user_data_processing);
        SpannableString processingSpan = new SpannableString(processing);

        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String link = appConfig.getFeatures().getTosLink();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The default link styling is kept except for the underline.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        processingSpan.setSpan(span, 0, processingSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPersonalData.setText(agree);
        tvPersonalData.append(processingSpan);
        tvPersonalData.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The as-soon-as-possible choice disables the date spinner and time text and hides the
     * schedule line; the scheduled choice enables both and shows it. The two radio buttons are set
     * against each other by hand here.
     */
    public void setDeliveryTimeType(OrderTimeViewModel.DeliveryTimeType type) {
        switch (type) {
            case DELIVERY_ASAP:
                rbDeliveryAsap.setChecked(true);
                rbDeliveryAt.setChecked(false);
                spinnerDate.setEnabled(false);
                tvDeliveryTime.setEnabled(false);
                tvDeliveryTime.setTextColor(getResources().getColor(R.color.text_primary_black));
                tvDeliveryDateSchedule.setVisibility(View.GONE);
                break;
            case DELIVERY_AT:
                rbDeliveryAt.setChecked(true);
                rbDeliveryAsap.setChecked(false);
                spinnerDate.setEnabled(true);
                tvDeliveryTime.setEnabled(true);
                tvDeliveryTime.setTextColor(getResources().getColor(R.color.text_primary_black));
                tvDeliveryDateSchedule.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only NEED_CHANGE enables the change amount field; switching back disables it but leaves any
     * typed text in place.
     */
    public void setDeliveryChangeType(OrderTimeViewModel.DeliveryChangeType type) {
        switch (type) {
            case NOT_NEED_CHANGE:
                rbNotNeedChange.setChecked(true);
                rbNeedChange.setChecked(false);
                etChange.setEnabled(false);
                break;
            case NEED_CHANGE:
                rbNeedChange.setChecked(true);
                rbNotNeedChange.setChecked(false);
                etChange.setEnabled(true);
                break;
        }
    }

    /**
     * Shows the warning row with the message, or hides the row when the message is null; the time,
     * change, info, rush and final message setters below follow the same rule.
     */
    public void setEmailWarning(String message) {
        if (message == null) {
            layoutEmailWarning.setVisibility(View.GONE);
        } else {
            layoutEmailWarning.setVisibility(View.VISIBLE);
            tvEmailWarning.setText(message);
        }
    }

    /**
     * Builds a zero-padded 24-hour "HH:mm" label; 9 hours and 5 minutes become "09:05", and 14:30
     * stays "14:30".
     */
    public void setDeliveryTime(Calendar calendar) {
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        String strHours = hours < 10 ? String.format("0%d", hours) : String.valueOf(hours);
        String strMinutes = minutes < 10 ? String.format("0%d", minutes) : String.valueOf(minutes);

        tvDeliveryTime.setText(String.format("%s:%s", strHours, strMinutes));
    }

    /**
     * Replaces all spinner labels with the projections' texts in list order, keeping spinner
     * positions aligned with the list indexes.
     */
    public void setDeliveryProjection(List<BasketDeliveryProjection> projections) {
        mDeliveryDateAdapter.clear();

        for (BasketDeliveryProjection projection : projections) {
            mDeliveryDateAdapter.add(projection.getText());
        }
        mDeliveryDateAdapter.notifyDataSetChanged();
    }

    public void setDeliveryDateSchedule(String text) {
        tvDeliveryDateSchedule.setText(text);
    }

    public void setTimeWarning(String message) {
        if (message == null) {
            layoutTimeWarning.setVisibility(View.GONE);
        } else {
            layoutTimeWarning.setVisibility(View.VISIBLE);
            tvTimeWarning.setText(message);
        }
    }

    public void setChangeWarning(String message) {
        if (message == null) {
            layoutChangeWarning.setVisibility(View.GONE);
        } else {
            layoutChangeWarning.setVisibility(View.VISIBLE);
            tvChangeWarning.setText(message);
        }
    }

    public void setTimeInfo(String message) {
        if (message == null) {
            layoutTimeInfo.setVisibility(View.GONE);
        } else {
            layoutTimeInfo.setVisibility(View.VISIBLE);
            tvTimeInfo.setText(message);
        }
    }

    public void setRushInfo(String message) {
        if (message == null) {
            layoutRushInfo.setVisibility(View.GONE);
        } else {
            layoutRushInfo.setVisibility(View.VISIBLE);
            tvRushInfo.setText(message);
        }
    }

    public void setFinalWarning(String message) {
        if (message == null) {
            layoutFinalWarning.setVisibility(View.GONE);
        } else {
            layoutFinalWarning.setVisibility(View.VISIBLE);
            tvFinalWarning.setText(message);
        }
    }

    /**
     * COURIER and PICKUP each get their own title; any other delivery type falls through to the
     * no-type title.
     */
    public void setDeliveryType(Delivery deliveryType) {
        switch (deliveryType) {
            case COURIER:
                tvTimeTitle.setText(getResources().getString(R.string.order_time_title_time_delivery));
                break;
            case PICKUP:
                tvTimeTitle.setText(getResources().getString(R.string.order_time_title_time_pickup));
                break;
            default:
                tvTimeTitle.setText(getResources().getString(R.string.order_time_title_time_no_type));
                break;
        }
    }

    /**
     * Only "server_error" gets the server message; every other type, including ones not listed,
     * gets the network message in a short toast.
     */
    public void onConnectionError(String type) {
        String text;
        switch (type) {
            case "server_error":
                text = getResources().getString(R.string.error_server);
                break;
            case "network_error":
            case "unknown_error":
            default:
                text = getResources().getString(R.string.error_network);
                break;
        }

        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A present user goes to PaymentActivity and a null user goes to RegistrationActivity, both
     * started from this view's context.
     */
    public void paymentChanging(User user) {
        if (user != null) {
            Intent intent = new Intent(getContext(), PaymentActivity.class);
            getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), RegistrationActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * Sends the payment key to the view model; the checked state comes back through
     * getPaymentIndicatorChanged into setPaymentMethod, not from this click.
     */
    @OnClick
    public void setCashlessPaymentMethod() {
        if (viewModel != null) {
            viewModel.setPaymentMethodType("card");
        }
    }

    @OnClick
    public void setCashPaymentMethod() {
        if (viewModel != null) {
            viewModel.setPaymentMethodType("cash");
        }
    }

    @OnClick
    public void setCourierCardPaymentMethod() {
        if (viewModel != null) {
            viewModel.setPaymentMethodType("card_courier");
        }
    }

    /**
     * The radio buttons change only when the view model emits the new type back through
     * setDeliveryTimeType.
     */
    @OnClick
    public void setDeliveryAsap() {
        if (viewModel != null) {
            viewModel.setDeliveryTimeType(OrderTimeViewModel.DeliveryTimeType.DELIVERY_ASAP);
        }
    }

    @OnClick
    public void setDeliveryAt() {
        if (viewModel != null) {
            viewModel.setDeliveryTimeType(OrderTimeViewModel.DeliveryTimeType.DELIVERY_AT);
        }
    }

    /**
     * The host shows the picker; the chosen hour and minute go to the view model, whose delivery
     * time property then updates the label through setDeliveryTime.
     */
    @OnClick
    public void pickTime() {
        mListener.onDeliveryTimeClicked((view, hour, minute) -> {
            if (viewModel != null) {
                viewModel.setDeliveryTime(hour, minute);
            }
        });
    }

    /**
     * The button stops taking clicks before the order is confirmed, so repeated taps cannot submit
     * twice; nothing in this view makes it clickable again. The analytics event is sent after
     * confirmOrder is called.
     */
    @OnClick
    public void confirm() {
        if (viewModel != null) {
            btnConfirm.setClickable(false);

            viewModel.confirmOrder();
            AnalyticsProvider.orderSubmitted();
        }
    }

    /**
     * The change field's enabled state follows from the type the view model sends back to
     * setDeliveryChangeType.
     */
    @OnClick
    public void setNeedChange() {
        if (viewModel != null) {
            viewModel.setDeliveryChangeType(OrderTimeViewModel.DeliveryChangeType.NEED_CHANGE);
        }
    }

    @OnClick
    public void setNoNeedChange() {
        if (viewModel != null) {
            viewModel.setDeliveryChangeType(OrderTimeViewModel.DeliveryChangeType.NOT_NEED_CHANGE);
        }
    }

    /**
     * The view model decides what follows; its getPaymentChanging emission reaches
     * paymentChanging, which opens the payment or registration screen.
     */
    @OnClick
    public void onPaymentClick() {
        viewModel.changePayment();
    }

    /**
     * The view model echoes the value back through getPersonalDataChecked, which sets the
     * checkbox.
     */
    @OnCheckedChanged
    public void onPersonalDataCheck(boolean checked) {
        viewModel.setPersonalDataChecked(checked);
    }

    /**
     * The count shown comes back from the view model through getCutleryCount into setCutleryCount;
     * any bounds are kept by the view model.
     */
    @OnClick
    public void onCutleryMinusClick() {
        viewModel.decrementCutleryCount();
    }

    @OnClick
    public void onCutleryPlusClick() {
        viewModel.incrementCutleryCount();
    }
}
