/*
 * Drives the order checkout screen. It keeps the screen's state in RxJava subjects, turns user
 * input into small basket objects saved through BasketStore, and turns basket and user updates
 * from the stores back into values the view observes. subscribeToDataStoreInternal must run first,
 * since it reads the organization and wires every stream; the public setters only push into
 * subjects, and that wiring decides what reaches the server. Most inputs are debounced and sent
 * through switchOnNext, so a newer value abandons an older request. Placing an order runs
 * confirmOrder's blocking check of validation messages, then the orderConfirm chain that saves and
 * confirms the basket, creates a new basket and reports the order id.
 */
package ru.drasazo.marketplace.viewmodel;

import android.util.Log;
import android.view.View;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import ru.drasazo.marketplace.MyApplication;
import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.exception.PersonalDataViolationException;
import ru.drasazo.marketplace.model.Currency;
import ru.drasazo.marketplace.model.Delivery;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.User;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketDeliveryProjection;
import ru.drasazo.marketplace.model.basket.BasketValidationMessage;
import ru.drasazo.marketplace.util.RetryWithDelay;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Every field below is a subject created once in the constructor; BehaviorSubjects hand late
 * subscribers their latest value, PublishSubjects only pass on values emitted after subscribing.
 */
public class OrderTimeViewModel extends AbstractViewModel {

    /**
     * Codes emitted on connectionError: network for an IOException, server for an HttpException,
     * unknown for any other error and for a failed save in confirmOrder.
     */
    public static final String NETWORK_ERROR = "network_error";

    public static final String SERVER_ERROR = "server_error";

    public static final String UNKNOWN_ERROR = "unknown_error";

    public static final String TAG = OrderTimeViewModel.class.getSimpleName();

    /**
     * True while any of the time, change, email or final validation messages is non-null; the
     * bonus and time-info messages do not count.
     */
    private BehaviorSubject<Boolean> hasValidations;

    private BehaviorSubject<List<BasketValidationMessage>> validationMessages;

    /**
     * Combined with deliveryTime in the delivery-date pipeline; as a PublishSubject it does not
     * replay a pick made before a subscriber joins.
     */
    private PublishSubject<BasketDeliveryProjection> selectedDate;

    /**
     * Filled from each basket by updateChangeVisibility; selectDeliveryDate indexes into its
     * latest list.
     */
    private BehaviorSubject<List<BasketDeliveryProjection>> deliveryProjection;

    /**
     * Only the hour and minute of this calendar are used; the day comes from the selected
     * projection.
     */
    private BehaviorSubject<Calendar> deliveryTime;

    private BehaviorSubject<DeliveryTimeType> deliveryTimeType;

    private PublishSubject<Void> orderConfirm;

    private BehaviorSubject<DeliveryChangeType> deliveryChangeType;

    private BehaviorSubject<String> email;

    private BehaviorSubject<String> timeValidationMessage;

    private BehaviorSubject<String> changeValidationMessage;

    private BehaviorSubject<String> timeInfoMessage;

    private BehaviorSubject<String> rushInfoMessage;

    private BehaviorSubject<String> finalValidationMessage;

    private BehaviorSubject<String> bonusValidationMessage;

    private BehaviorSubject<String> tosAgreement;

    private BehaviorSubject<String> comment;

    /**
     * Carries the confirmed order's id, emitted only once the follow-up basket has also been
     * created.
     */
    private PublishSubject<Long> orderConfirmSuccessful;

    private BehaviorSubject<Basket> basket;

    private BehaviorSubject<Integer> changeVisibility;

    private BehaviorSubject<Delivery> deliveryType;

    private BehaviorSubject<String> changeValue;

    private BehaviorSubject<String> emailValidationMessage;

    /**
     * Carries one of the error code constants above, not display text.
     */
    private PublishSubject<String> connectionError;

    private BehaviorSubject<Boolean> isLoading;

    private BehaviorSubject<Order> confirmedOrder;

    /**
     * One true per successful basket creation after a confirmed order; zipped with confirmedOrder
     * below.
     */
    private PublishSubject<Boolean> isBasketCreated;

    private BehaviorSubject<List<String>> paymentMethods;

    private BehaviorSubject<String> paymentTypeChanged;

    private PublishSubject<String> paymentIndicatorChanged;

    private BehaviorSubject<User> user;

    private PublishSubject<User> paymentChanging;

    /**
     * Set in subscribeToDataStoreInternal; setCutleryCount and getOrganization read it, so they
     * need that call to have run.
     */
    private Organization organization;

    private BehaviorSubject<Boolean> bonusesEnabled;

    private BehaviorSubject<Boolean> cutleryEnabled;

    private BehaviorSubject<Integer> cutleryCount;

    private BehaviorSubject<String> bonusesUsed;

    private BehaviorSubject<String> bonusesAvailable;

    private BehaviorSubject<Long> deliveryPrice;

    private BehaviorSubject<Boolean> personalDataSelected;

    /**
     * Set from the organization only when its app config carries a features block; otherwise both
     * stay false.
     */
    private boolean emailEnabled;

    private boolean tosEnabled;

    public enum DeliveryTimeType {
        DELIVERY_ASAP, DELIVERY_AT
    }

    public enum DeliveryChangeType {
        NOT_NEED_CHANGE, NEED_CHANGE
    }

    public OrderTimeViewModel() {
        orderConfirm                         = PublishSubject.create();
        orderConfirmSuccessful               = PublishSubject.create();
        // Subjects given a starting value replay it at once, so the debounced pipelines for time
        // type, change type and personal data send ASAP, no change needed and no agreement to the
        // server shortly after wiring, before the user touches anything.
        deliveryTimeType                     = BehaviorSubject.create(DeliveryTimeType.DELIVERY_ASAP);
        deliveryChangeType                   = BehaviorSubject.create(DeliveryChangeType.NOT_NEED_CHANGE);
        deliveryTime                         = BehaviorSubject.create(Calendar.getInstance());
        selectedDate                         = PublishSubject.create();
        deliveryProjection                   = BehaviorSubject.create();
        // The (String) null cast picks the create(T defaultValue) overload, so these three start
        // with a null value, which lets the hasValidations combination see them before the first
        // validation pass.
        emailValidationMessage               = BehaviorSubject.create((String) null);
        timeValidationMessage                = BehaviorSubject.create((String) null);
        changeValidationMessage              = BehaviorSubject.create((String) null);
        timeInfoMessage                      = BehaviorSubject.create();
        // No starting value here, so hasValidations stays silent until the first validation pass
        // sets or clears the final message.
        finalValidationMessage               = BehaviorSubject.create();
        bonusValidationMessage               = BehaviorSubject.create();
        rushInfoMessage                      = BehaviorSubject.create();
        basket                               = BehaviorSubject.create();
        validationMessages                   = BehaviorSubject.create();
        hasValidations                       = BehaviorSubject.create();
        deliveryType                         = BehaviorSubject.create(Delivery.NONE);
        email                                = BehaviorSubject.create();
        changeValue                          = BehaviorSubject.create();
        comment                              = BehaviorSubject.create();
        tosAgreement                         = BehaviorSubject.create();
        connectionError                      = PublishSubject.create();
        isLoading                            = BehaviorSubject.create();
        confirmedOrder                       = BehaviorSubject.create();
        isBasketCreated                      = PublishSubject.create();
        paymentMethods                       = BehaviorSubject.create();
        paymentTypeChanged                   = BehaviorSubject.create();
        paymentIndicatorChanged              = PublishSubject.create();
        changeVisibility                     = BehaviorSubject.create();
        user                                 = BehaviorSubject.create();
        paymentChanging                      = PublishSubject.create();
        bonusesEnabled                       = BehaviorSubject.create();
        cutleryEnabled                       = BehaviorSubject.create();
        cutleryCount                         = BehaviorSubject.create();
        bonusesUsed                          = BehaviorSubject.create();
        bonusesAvailable                     = BehaviorSubject.create();
        deliveryPrice                        = BehaviorSubject.create();
        personalDataSelected                 = BehaviorSubject.create(Boolean.FALSE);
    }

    @Override
    void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription) {
        // Needs a loaded organization, as its members are read directly below.
        organization = OrganizationStore.get().getOrganization();

        // bonusesEnabled gets a value only when the features block exists; otherwise its observers
        // see nothing.
        if (organization.getFeatures() != null) {
            bonusesEnabled.onNext(organization.getFeatures().isBonusEnabled());
        }

        if (organization.getAppConfig() != null && organization.getAppConfig().getFeatures() != null) {
            tosEnabled = organization.getAppConfig().getFeatures().isRequireTosAgreement();

            emailEnabled = organization.getRequireClientEmails();
        }

        // When cutlery is disabled cutleryCount gets no value and the count pipeline sends
        // nothing; when enabled the count starts at 1 if cutlery is required, else 0, and that
        // start is itself saved after the 2 second debounce.
        if (organization.isCutleryEnabled()) {
            cutleryEnabled.onNext(organization.isCutleryEnabled());
            if (organization.isRequireCutlery()) {
                cutleryCount.onNext(1);
            } else {
                cutleryCount.onNext(0);
            }
        }

        // Every user update is published, but only an active user is copied into the basket: name,
        // phone and payment method go onto the basket last received, or a fresh one if none has
        // arrived. setPaymentMethodType then re-emits the method, which the payment pipeline saves
        // again along with the change field's visibility.
        compositeSubscription.add(
                UserStore.get().getUserObservable()
                        .doOnNext(userInfo -> {
                            user.onNext(userInfo);
                            if (userInfo != null && userInfo.isActive()) {
                                updatePaymentIndicator(userInfo.getPaymentMethod());

                                // getValue returns the object the subject holds, so the setters
                                // below change that same basket rather than a copy.
                                Basket basket = this.basket.getValue();
                                if (basket == null) {
                                    basket = new Basket();
                                }
                                basket.setContactName(userInfo.getName());
                                basket.setContactPhone(userInfo.getPhone());
                                basket.setPaymentMethod(userInfo.getPaymentMethod());
                                // The save is fire-and-forget: subscribe() has no handlers, and
                                // errors are replaced by an empty stream so nothing reaches the
                                // default error handler.
                                BasketStore.get().putBasket(basket).onErrorResumeNext(Observable.empty()).subscribe();
                                setPaymentMethodType(userInfo.getPaymentMethod());
                            }
                        })
                        .subscribe());

        // Each basket from the store fans out into the screen's subjects; updateChangeVisibility
        // also publishes the delivery projections and the delivery type, and pushing
        // validationMessages runs the validation pass below at once.
        compositeSubscription.add(
                BasketStore.get().getBasketStream()
                        .doOnNext(updatedBasket -> {
                            updateChangeVisibility(updatedBasket);
                            updatePaymentIndicator(updatedBasket.getPaymentMethod());
                            validationMessages.onNext(updatedBasket.getValidationMessages());
                            bonusesAvailable.onNext(updatedBasket.getAvailableBonuses());
                            deliveryPrice.onNext(updatedBasket.getDeliveryPrice());
                            basket.onNext(updatedBasket);
                            paymentMethods.onNext(updatedBasket.getSupportPaymentMethods());
                        })
                        .subscribe());

        // Maps server validation codes to per-field messages. Each flag records whether its field
        // was set in this pass; after the loop every field left unset is cleared to null, so a
        // message disappears once the server stops sending its code. Codes not listed are ignored
        // here, and rush info has no clearing step, so it keeps its last text. Example:
        // [change_invalid A, need_change_empty B, not_enough_bonuses C] sets change to A and bonus
        // to C, and clears time, time info, final and email.
        compositeSubscription.add(
                validationMessages
                        .doOnNext(messages -> {
                            boolean timeValidationWasSet = false;
                            boolean changeValidationWasSet = false;
                            boolean emailValidationWasSet = false;
                            boolean timeInfoWasSet = false;
                            boolean finalInfoWasSet = false;
                            boolean bonusWasSet = false;
                            boolean rushInfoWasSet = false;

                            // only the first message of each kind is shown
                            for (BasketValidationMessage basketValidationMessage : messages) {
                                switch (basketValidationMessage.getCode()) {
                                    case "contact_email_invalid":
                                    case "required_contact_email_empty":
                                        if (!emailValidationWasSet) {
                                            emailValidationMessage.onNext(basketValidationMessage.getText());
                                            emailValidationWasSet = true;
                                        }
                                        break;
                                    case "is_rush_mode":
                                        if (!rushInfoWasSet) {
                                            rushInfoMessage.onNext(basketValidationMessage.getText());
                                            rushInfoWasSet = true;
                                        }
                                        break;
                                    case "need_change_empty":
                                    case "change_invalid":
                                        if (!changeValidationWasSet) {
                                            changeValidationMessage.onNext(basketValidationMessage.getText());
                                            changeValidationWasSet = true;
                                        }
                                        break;
                                    case "delivery_at_invalid":
                                        // A bad chosen time shows only in DELIVERY_AT mode, while
                                        // the ASAP variant below shows in either mode; both share
                                        // one flag, so whichever comes first in the list wins.
                                        if (deliveryTimeType.getValue() == DeliveryTimeType.DELIVERY_AT && !timeValidationWasSet) {
                                            timeValidationMessage.onNext(basketValidationMessage.getText());
                                            timeValidationWasSet = true;
                                        }
                                        break;
                                    case "delivery_at_asap_invalid":
                                        if (!timeValidationWasSet) {
                                            timeValidationMessage.onNext(basketValidationMessage.getText());
                                            timeValidationWasSet = true;
                                        }
                                        break;
                                    case "delivery_at_precise":
                                    case "delivery_at_approximate":
                                        if (!timeInfoWasSet) {
                                            timeInfoMessage.onNext(basketValidationMessage.getText());
                                            timeInfoWasSet = true;
                                        }
                                        break;
                                    case "not_enough_bonuses":
                                        if (!bonusWasSet) {
                                            bonusValidationMessage.onNext(basketValidationMessage.getText());
                                            bonusWasSet = true;
                                        }
                                }
                            }

                            // With cloud payment on and no user loaded yet, the final message
                            // becomes a local no-payment-options text; otherwise it is cleared,
                            // since the loop above never sets it from server codes.
                            if (UserStore.get().isCloudPaymentEnabled() && user.getValue() == null) {
                                finalValidationMessage.onNext(MyApplication.getContext().getString(R.string.error_no_payment_options));
                                finalInfoWasSet = true;
                            }

                            if (!timeValidationWasSet) {
                                timeValidationMessage.onNext(null);
                            }
                            if (!changeValidationWasSet) {
                                changeValidationMessage.onNext(null);
                            }
                            if (!timeInfoWasSet) {
                                timeInfoMessage.onNext(null);
                            }
                            if (!finalInfoWasSet) {
                                finalValidationMessage.onNext(null);
                            }
                            if (!bonusWasSet) {
                                bonusValidationMessage.onNext(null);
                            }
                            if (!emailValidationWasSet) {
                                emailValidationMessage.onNext(null);
                            }
                        })
                        .subscribe());

        // combineLatest needs all four sources to have emitted: the first three start null and the
        // final message arrives with the first validation pass. Any non-null message makes
        // hasValidations true.
        compositeSubscription.add(
                Observable.combineLatest(
                        timeValidationMessage,
                        changeValidationMessage,
                        emailValidationMessage,
                        finalValidationMessage,
                        (timeMessage, changeMessage, emailMessage, finalMessage) ->
                                timeMessage == null && changeMessage == null && emailMessage == null && finalMessage == null)
                        .doOnNext(noValidations -> hasValidations.onNext(!noValidations))
                        .subscribe());

        // Takes the day from the picked projection and the hour and minute from deliveryTime;
        // seconds and milliseconds stay as in the projection's date. Changing either input
        // re-sends the combined date, but nothing is sent until a date has been picked. Example: a
        // projection at 00:00 on some day with deliveryTime at 18:30 sends that day at 18:30.
        compositeSubscription.add(
                Observable.switchOnNext(
                        Observable.combineLatest(
                                selectedDate,
                                deliveryTime,
                                (projection, calendar) -> {
                                    // A no-argument GregorianCalendar uses the default time zone,
                                    // so the hour and minute are set in device-local time.
                                    Calendar date = new GregorianCalendar();
                                    date.setTime(projection.getDate());
                                    date.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                                    date.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));

                                    return new Date(date.getTimeInMillis());
                                })
                                .map(date -> {
                                    Log.d(TAG, "new delivery date: " + date.toString());
                                    Basket basketUpdate = new Basket();
                                    basketUpdate.setDeliveryAt(date);
                                    // switchOnNext drops the previous putBasket request when a
                                    // newer date arrives, so only the latest date's response is
                                    // followed. A failed put ends quietly, so the next date is
                                    // still sent; the inputs below do the same.
                                    return BasketStore.get().putBasket(basketUpdate).onErrorResumeNext(Observable.empty());
                                }))
                        .subscribe());

        // The 700 ms debounce sends only the last of quick toggles; each save is a fresh Basket
        // carrying just the asap flag.
        compositeSubscription.add(
                Observable.switchOnNext(
                        deliveryTimeType
                                .debounce(700, TimeUnit.MILLISECONDS)
                                .map(timeType -> {
                                    Basket basketUpdate = new Basket();
                                        switch (timeType) {
                                            case DELIVERY_AT: {
                                                basketUpdate.setDeliveryAsap(false);
                                                break;
                                            }
                                            case DELIVERY_ASAP: {
                                                basketUpdate.setDeliveryAsap(true);
                                                break;
                                            }
                                        }
                                    return BasketStore.get().putBasket(basketUpdate).onErrorResumeNext(Observable.empty());
                                }))
                        .subscribe());

        // Same pattern as the time type: a fresh Basket carrying only the need-change flag, sent
        // after 700 ms without a further toggle.
        compositeSubscription.add(
                Observable.switchOnNext(
                        deliveryChangeType
                                .debounce(700, TimeUnit.MILLISECONDS)
                                .map(changeType -> {
                                    Basket basketUpdate = new Basket();
                                    switch (changeType) {
                                        case NEED_CHANGE: {
                                            basketUpdate.setNeedChange(true);
                                            break;
                                        }
                                        case NOT_NEED_CHANGE: {
                                            basketUpdate.setNeedChange(false);
                                            break;
                                        }
                                    }
                                    return BasketStore.get().putBasket(basketUpdate).onErrorResumeNext(Observable.empty());
                                }))
                        .subscribe());

        // Text inputs wait 2 seconds without a new value before saving, so typing a sum produces
        // one request for the final text rather than one per keystroke.
        compositeSubscription.add(
                Observable.switchOnNext(
                        changeValue
                                .debounce(2000, TimeUnit.MILLISECONDS)
                                .map(changeString -> {
                                    Basket basketUpdate = new Basket();
                                    basketUpdate.setChange(changeString);
                                    return BasketStore.get().putBasket(basketUpdate).onErrorResumeNext(Observable.empty());
                                }))
                        .subscribe());

        // Same 2 second debounce as the change sum; only the email is set on the saved basket.
        compositeSubscription.add(
                Observable.switchOnNext(
                        email
                                .debounce(2000, TimeUnit.MILLISECONDS)
                                .map(string -> {
                                    Basket basketUpdate = new Basket();
                                    basketUpdate.setEmail(string);
                                    return BasketStore.get().putBasket(basketUpdate).onErrorResumeNext(Observable.empty());
                                }))
                        .subscribe());

        // Same 2 second debounce; only the comment is set on the saved basket.
        compositeSubscription.add(
                Observable.switchOnNext(
                        comment
                                .debounce(2000, TimeUnit.MILLISECONDS)
                                .map(string -> {
                                    Basket basketUpdate = new Basket();
                                    basketUpdate.setComment(string);
                                    return BasketStore.get().putBasket(basketUpdate).onErrorResumeNext(Observable.empty());
                                }))
                        .subscribe());

        // Reads the subject's current value rather than the emitted one; after a 100 ms debounce
        // both are the same last value. The FALSE start value is saved as well.
        compositeSubscription.add(
                Observable.switchOnNext(
                        personalDataSelected
                                .debounce(100, TimeUnit.MILLISECONDS)
                                .map(aBoolean -> {
                                    Basket basketUpdate = new Basket();
                                    basketUpdate.setTosAgreement(personalDataSelected.getValue());
                                    return BasketStore.get().putBasket(basketUpdate).onErrorResumeNext(Observable.empty());
                                }))
                        .subscribe());

        // Not debounced, so each choice saves at once. Cash shows the change field and any other
        // method hides it. Unlike the other inputs it edits and saves the whole current basket, so
        // a basket must already have arrived and the method must be non-null.
        compositeSubscription.add(
                Observable.switchOnNext(
                        paymentTypeChanged
                                .map(paymentType -> {
                                    if (paymentType.equals("cash")) {
                                        setChangeVisibility(View.VISIBLE);
                                    } else {
                                        setChangeVisibility(View.GONE);
                                    }
                            final Basket basketValue = basket.getValue();
                            basketValue.setPaymentMethod(paymentType);
                            return BasketStore.get().putBasket(basketValue).onErrorResumeNext(Observable.empty());
                        }))
                .subscribe());

        // Each confirm first saves a fresh Basket with retries; a null result means that save
        // failed and becomes an error, otherwise the inner stream confirms the basket.
        // switchOnNext subscribes to that inner stream, so its order and its errors reach the
        // handlers below.
        compositeSubscription.add(
                Observable.switchOnNext(
                        orderConfirm
                                .flatMap(confirmed -> BasketStore.get().putBasket(new Basket())
                                        .retryWhen(new RetryWithDelay(3, 1500))
                                        .onErrorReturn(throwable -> null))
                                .map(savedBasket -> {
                                    isLoading.onNext(true);
                                    // onErrorReturn above turned a failed save into null; this
                                    // plain Exception ends the inner stream and is reported as an
                                    // unknown error in doOnError.
                                    if (savedBasket == null) {
                                        isLoading.onNext(false);
                                        return Observable.error(new Exception("Failed putBasket request."));
                                    }
                                    return BasketStore.get().confirmBasket()
                                            .retryWhen(new RetryWithDelay(3, 1500))
                                            .doOnError(throwable -> {
                                                // Only logs, the body of an HTTP error or the
                                                // message of any other error; the error itself still
                                                // propagates to doOnError.
                                                if (throwable instanceof HttpException) {
                                                    HttpException httpException = (HttpException) throwable;
                                                    Response<?> response = httpException.response();
                                                    if (response != null) {
                                                        Object body = response.body();
                                                        if (body != null) {
                                                            Log.d("confirmBasketError", body.toString());
                                                        }
                                                    }
                                                } else {
                                                    Log.d("confirmBasketError", String.valueOf(throwable.getMessage()));
                                                }
                                            });
                                }))
                .doOnError(throwable -> {
                    isLoading.onNext(false);

                    // A personal data violation stops loading but sends no error code and no final
                    // message.
                    if(throwable instanceof PersonalDataViolationException) return;

                    String errorMessage;
                    // The view takes error codes; the basket's error texts go to the final
                    // validation message.
                    if (throwable instanceof IOException) {
                        errorMessage = NETWORK_ERROR;
                    } else if (throwable instanceof HttpException) {
                        errorMessage = SERVER_ERROR;

                        HttpException httpException = (HttpException) throwable;
                        if (httpException.response() != null && httpException.response().errorBody() != null) {
                            // the error texts come from the basket's validation messages
                            Basket basket = BasketStore.get().fetchBasket().toBlocking().first();
                            List<BasketValidationMessage> basketValidationMessages = basket.getValidationMessages();
                            Collection<BasketValidationMessage> filteredBasketValidationMessages = new ArrayList<>();
                            for (BasketValidationMessage message : basketValidationMessages) {
                                if (message.getType().equals("error")) {
                                    filteredBasketValidationMessages.add(message);
                                }
                            }
                            if (filteredBasketValidationMessages.size() > 0) {
                                // Texts are joined with no separator, so error texts A and B
                                // become AB, unlike confirmOrder, which ends each text with a
                                // blank line.
                                String messages = "";
                                for (BasketValidationMessage message : filteredBasketValidationMessages) {
                                    messages = messages + message.getText();
                                }
                                finalValidationMessage.onNext(messages);
                            }
                        }
                    } else {
                        errorMessage = UNKNOWN_ERROR;
                    }

                    isLoading.onNext(false);
                    connectionError.onNext(errorMessage);
                    throwable.printStackTrace();
                    Log.d(TAG, String.valueOf(throwable.getMessage()));
                })
                // Resubscribes after an error, so the next confirm is heard again.
                .retry()
                .subscribe(order -> {
                    isLoading.onNext(false);
                            // The inner stream is loosely typed; anything that is not an Order is
                            // dropped after loading stops.
                            if (!(order instanceof Order)) {
                                return;
                            }
                            confirmedOrder.onNext(order);
                        }, throwable -> {
                            isLoading.onNext(false);
                            Log.d("orderConfirmError", throwable.getMessage());
                        }));

        // After each confirmed order a new basket is created, retried through
        // RetryWithDelay(3000); each success emits one true.
        compositeSubscription.add(
                confirmedOrder
                        .flatMap(order -> BasketStore.get().createBasket()
                                .retryWhen(new RetryWithDelay(3000)))
                        .subscribe(result -> isBasketCreated.onNext(true)));

        // Analytics record a purchase and a placed order for every confirmed order emitted.
        compositeSubscription.add(confirmedOrder
                .subscribe(order -> {
                    AnalyticsProvider.purchase(order);
                    AnalyticsProvider.orderPlaced();
                }));

        // zip pairs the n-th basket creation with the n-th confirmed order, so the success id goes
        // out only after both exist.
        compositeSubscription.add(
                Observable.zip(isBasketCreated, confirmedOrder, (aBoolean, order) -> order)
                .subscribe(order -> {
                    isLoading.onNext(false);
                    if(order != null) {
                        orderConfirmSuccessful.onNext(order.getId());
                    }
                }));

        // Counts arrive already clamped by setCutleryCount and are saved after 2 seconds without
        // change, so tapping plus several times sends only the final count.
        compositeSubscription.add(
                Observable.switchOnNext(
                cutleryCount.debounce(2000, TimeUnit.MILLISECONDS)
                        .map(count -> {
                            Basket basketUpdate = new Basket();
                            basketUpdate.setCutlery(count);
                            return BasketStore.get().putBasket(basketUpdate).onErrorResumeNext(Observable.empty());
                        }))
                .subscribe());

        // The bonus amount is saved as the raw string entered; a shortfall comes back as
        // not_enough_bonuses through the validation pass.
        compositeSubscription.add(
                Observable.switchOnNext(
                bonusesUsed.debounce(2000, TimeUnit.MILLISECONDS)
                        .map(bonusString -> {
                            Basket basketUpdate = new Basket();
                            basketUpdate.setUsedBonuses(bonusString);
                            return BasketStore.get().putBasket(basketUpdate).onErrorResumeNext(Observable.empty());
                        }))
                .subscribe());
    }

    private void updatePaymentIndicator(String paymentMethod) {
        paymentIndicatorChanged.onNext(paymentMethod);
    }

    /**
     * Publishes the delivery projections and the delivery type as well as the change field's
     * visibility. Pickup always hides the change field; courier with cash shows it, and courier
     * with any other method leaves the visibility as it was.
     */
    private void updateChangeVisibility(Basket updatedBasket) {
        List<BasketDeliveryProjection> deliveries = updatedBasket.getDeliveryProjection();
        deliveryProjection.onNext(deliveries);

        final boolean takeaway = updatedBasket.isTakeaway();
        if (takeaway) {
            deliveryType.onNext(Delivery.PICKUP);
            setChangeVisibility(View.GONE);
        }
        else {
            deliveryType.onNext(Delivery.COURIER);
            String paymentMethod = updatedBasket.getPaymentMethod();
            if (paymentMethod.equals("cash")) {
                setChangeVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Emits on both subjects: the indicator subject only reports the method, while
     * paymentTypeChanged also saves it into the basket and sets the change field's visibility.
     */
    public void setPaymentMethodType(String method) {
        paymentIndicatorChanged.onNext(method);
        paymentTypeChanged.onNext(method);
    }

    public void setDeliveryTimeType(DeliveryTimeType type) {
        deliveryTimeType.onNext(type);
    }

    public Observable<DeliveryTimeType> getDeliveryTimeType() {
        return deliveryTimeType;
    }

    public void setDeliveryChangeType(DeliveryChangeType type) {
        deliveryChangeType.onNext(type);
    }

    public Observable<Integer> getChangeVisibility() {
        return changeVisibility;
    }

    public Observable<DeliveryChangeType> getDeliveryChangeType() {
        return deliveryChangeType;
    }

    /**
     * Today's calendar with the given hour and minute; the day part is ignored downstream, and
     * each new value re-sends the delivery date once a date has been picked.
     */
    public void setDeliveryTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        deliveryTime.onNext(calendar);
    }

    public void setChangeVisibility(int visibility) {
        changeVisibility.onNext(visibility);
    }

    public Observable<Calendar> getDeliveryTime() {
        return this.deliveryTime;
    }

    public Observable<List<BasketDeliveryProjection>> getDeliveryProjection() {
        return deliveryProjection;
    }

    public Observable<String> getEmailValidationMessage() {
        return emailValidationMessage;
    }

    /**
     * An index past the end, or no projections received yet, is ignored; a valid pick feeds the
     * delivery-date pipeline and getDeliveryDateSchedule.
     */
    public void selectDeliveryDate(int index) {
        List<BasketDeliveryProjection> projections = deliveryProjection.getValue();
        if (projections != null && projections.size() > index) {
            selectedDate.onNext(projections.get(index));
        }
    }

    /**
     * Built on a PublishSubject, so a subscriber sees only schedules picked after it subscribes.
     */
    public Observable<String> getDeliveryDateSchedule() {
        return selectedDate.map(BasketDeliveryProjection::getSchedule);
    }

    public Observable<String> getTimeValidationMessage() {
        return timeValidationMessage;
    }

    public Observable<String> getChangeValidationMessage() {
        return changeValidationMessage;
    }

    public Observable<String> getTimeInfoMessage() {
        return timeInfoMessage;
    }

    public Observable<String> getRushInfoMessage() {
        return rushInfoMessage;
    }

    public Observable<String> getFinalValidationMessage() {
        return finalValidationMessage;
    }

    public Observable<Delivery> getDeliveryType() {
        return deliveryType;
    }

    public Observable<Void> getOrderConfirm () {
        return orderConfirm;
    }

    public Observable<List<String>> paymentMethods() {
        return paymentMethods;
    }

    public Observable<String> getPaymentIndicatorChanged() {
        return paymentIndicatorChanged;
    }

    public Observable<User> getUser() {
        return user;
    }

    public void setEmail(String emailString) {
        email.onNext(emailString);
    }

    /**
     * Runs on the caller's thread and blocks until the basket save finishes or its retries run
     * out. It copies the time mode, change flag, change sum and comment onto the store's current
     * basket, saves it and checks the returned validation messages; only when none of the blocking
     * kinds remain does it fire orderConfirm, which saves again and confirms the basket.
     */
    public void confirmOrder() {
        isLoading.onNext(true);
        // This edits the basket BasketStore hands out before saving; change and comment are null
        // if they were never entered.
        Basket basket = BasketStore.get().getBasket();
        boolean isAsap = deliveryTimeType.getValue() == DeliveryTimeType.DELIVERY_ASAP;
        boolean needChange = deliveryChangeType.getValue() == DeliveryChangeType.NEED_CHANGE;
        basket.setDeliveryAsap(isAsap);
        basket.setNeedChange(needChange);

        basket.setChange(changeValue.getValue());
        basket.setComment(comment.getValue());

        Observable<Basket> basketObservable = BasketStore.get().putBasket(basket)
                .retryWhen(new RetryWithDelay(3, 1500))
                .onErrorReturn(throwable -> null);

        final Basket savedBasket = basketObservable.toBlocking().first();
        if (savedBasket == null) {
            // The put failed after its retries: loading stops and the error is shown, as when the
            // put in the confirm chain fails.
            isLoading.onNext(false);
            connectionError.onNext(UNKNOWN_ERROR);
            return;
        }
        final List<BasketValidationMessage> basketValidationMessages = savedBasket.getValidationMessages();
        Collection<BasketValidationMessage> filteredBasketValidationMessages = new ArrayList<>();
        // Blocking messages are all of type error plus the listed codes, whatever their type.
        for (BasketValidationMessage message : basketValidationMessages) {
            if (message.getType().equals("error")
                    || message.getCode().equals("contact_email_invalid")
                    || message.getCode().equals("required_contact_email_empty")
                    || message.getCode().equals("tos_agreement_required")
                    || message.getCode().equals("delivery_at_invalid")
                    || message.getCode().equals("contact_phone_invalid")
                    || message.getCode().equals("basket_empty")
                    || message.getCode().equals("contains_not_available_dishes")
                    || message.getCode().equals("not_enough_price")
                    ) {
                filteredBasketValidationMessages.add(message);
            }
        }
        // Each text is followed by a blank line, so texts A and B give A, blank line, B, blank
        // line. Loading stops and no confirm is sent, leaving the user to correct the fields and
        // confirm again.
        if (filteredBasketValidationMessages.size() > 0) {
            String messages = "";
            for (BasketValidationMessage message : filteredBasketValidationMessages) {
                String text = message.getText();
                messages += String.format("%s\n\n", text);
            }
            finalValidationMessage.onNext(messages);
            isLoading.onNext(false);
        } else {
            // null is the only value a Void subject can carry; it starts the confirm chain wired
            // in subscribeToDataStoreInternal.
            orderConfirm.onNext(null);
        }
    }

    /**
     * Stores the sum as its decimal string; it is saved after the 2 second debounce and also
     * copied into the basket by confirmOrder.
     */
    public void setChangeValue(Long sum) {
        changeValue.onNext(sum.toString());
    }

    public void setComment(String commentText) {
        comment.onNext(commentText);
    }

    public Observable<Long> getOrderConfirmSuccessful() {
        return orderConfirmSuccessful;
    }

    public Observable<String> getConnectionError() {
        return connectionError;
    }

    public Observable<Boolean> getIsLoading() {
        return isLoading;
    }

    /**
     * Emits the current user, which is null if none has arrived yet.
     */
    public void changePayment() {
        paymentChanging.onNext(user.getValue());
    }

    public Observable<User> getPaymentChanging() {
        return paymentChanging;
    }

    public Observable<Boolean> isBonusesEnabled() {
        return bonusesEnabled;
    }

    public Observable<String> getAvailableBonuses() {
        return bonusesAvailable;
    }

    public Observable<Long> getDeliveryPrice() {
        return deliveryPrice;
    }

    public Observable<String> getBonusesValidationError() {
        return bonusValidationMessage;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setBonuses(String bonuses) {
        bonusesUsed.onNext(bonuses);
    }

    public void setPersonalDataChecked(boolean checked) {
        personalDataSelected.onNext(checked);
    }

    public Observable<Boolean> getPersonalDataChecked() {
        return personalDataSelected;
    }

    public Observable<Boolean> isCutleryEnabled() {
        return cutleryEnabled;
    }

    /**
     * Needs a count already emitted, which happens when cutlery is enabled for the organization or
     * after a setCutleryCount call; the result is clamped by setCutleryCount.
     */
    public void decrementCutleryCount() {
        setCutleryCount(cutleryCount.getValue() - 1);
    }

    public void incrementCutleryCount() {
        setCutleryCount(cutleryCount.getValue() + 1);
    }

    /**
     * Clamps to the range 0 to getMaxCutlery(): with a maximum of 5, 6 becomes 5 and -1 becomes 0,
     * so repeated taps at either end re-emit the same count.
     */
    public void setCutleryCount(int count) {
        count = Math.max(count, 0);
        count = Math.min(count, organization.getMaxCutlery());

        cutleryCount.onNext(count);
    }

    public Observable<Integer> getCutleryCount() {
        return cutleryCount;
    }

    /**
     * Returns without logging when the Facebook SDK is not initialized or the organization or its
     * currency is missing. java.util.Currency.getInstance throws IllegalArgumentException for a
     * code that is not an ISO 4217 currency, and the basket total is passed as the number the
     * basket holds.
     */
    public void logPurchaseEvent(Basket basket) {
        if (!FacebookSdk.isInitialized()) {
            return;
        }

        Organization organization = OrganizationStore.get().getOrganization();
        if (organization == null) {
            return;
        }

        Currency currency = organization.getCurrency();
        if (currency == null) {
            return;
        }

        String currencyString = currency.getCode();

        Long purchasePrice = basket.getTotalPrice();

        AppEventsLogger logger = AppEventsLogger.newLogger(MyApplication.getContext());

        logger.logPurchase(BigDecimal.valueOf(purchasePrice), java.util.Currency.getInstance(currencyString));
    }
}
