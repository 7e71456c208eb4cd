/*
 * Robolectric tests of the basket and delivery screens of MainActivity, in a Russian locale unless
 * a test overrides it. setUp opens a new session, awaits the organization list, selects the basket
 * of organization 1 and builds the activity, in that order, so each test starts on loaded data.
 * Items go into the basket straight through BasketStore with add, and screens are opened with goTo
 * rather than by navigation. The private idle, waitFor and await helpers sleep briefly and then
 * drain the main looper, so io-thread replies can land between checks. After each test, signOut
 * exits a registered user, so the next test starts signed out.
 */
package ru.drasazo.marketplace.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ru.brirevel.yandexplacepicker.PlaceParcelable;
import ru.brirevel.yandexplacepicker.PlacePickerActivity;
import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.TestServer;
import ru.drasazo.marketplace.activity.MainActivity;
import ru.drasazo.marketplace.activity.OrderJobsTest;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.DeliveryAddress;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketAddress;
import ru.drasazo.marketplace.model.basket.BasketItem;
import ru.drasazo.marketplace.model.basket.promo.bonus.SelectBonus;
import ru.drasazo.marketplace.view.BasketItemView;
import ru.drasazo.marketplace.view.PromoView;
import ru.drasazo.marketplace.viewmodel.FormCourierViewModel;

import rx.Observable;

/** J7 (basket) and J8 (delivery details) in MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class BasketAndDeliveryTest {

    /**
     * Built afresh for each test in setUp.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.url();
        Steps.newSession();
        // Organizations are awaited before basket 1 is selected and before the activity is built.
        await(OrganizationStore.get().fetchOrganizations());
        await(BasketStore.get().selectBasket(1));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void signOut() throws Exception {
        // Runs what the last click posted (ButterKnife re-enables clicks from the main looper).
        idle();
        // Only the tests that sign in leave a registered user; exit is awaited so that the next
        // test does not start with it.
        if (UserStore.get().isRegistered()) {
            await(UserStore.get().exit());
        }
    }

    @Test
    public void basketFollowsAmountChangesAndRemovalFromTheServer() throws Exception {
        // 2 × 300 + 1 × 120 = 720, which the total must start with; the currency follows the
        // number.
        add(103, "Борщ", 300, 2);
        add(104, "Морс клюквенный", 120, 1);
        open(new BasketFragment());
        ViewGroup items = activity.findViewById(R.id.layout_basket_items);
        waitFor(() -> items.getChildCount() == 2);
        assertTrue(text(R.id.basket_price).startsWith("720"));

        // Plus takes the first line to 3. Minus on the second line, whose amount is 1, removes
        // that line, which leaves one child.
        items.getChildAt(0).findViewById(R.id.basket_item_plus).performClick();
        idle();
        items.getChildAt(1).findViewById(R.id.basket_item_minus).performClick();
        waitFor(() -> items.getChildCount() == 1);

        assertEquals("Борщ", ((TextView) items.getChildAt(0).findViewById(R.id.basket_item_name)).getText().toString());
        assertEquals("3", ((TextView) items.getChildAt(0).findViewById(R.id.basket_item_amount)).getText().toString());
        // 3 × 300 = 900 for the one line left, and the item count label uses the Russian plural
        // for 3.
        assertTrue(text(R.id.basket_price).startsWith("900"));
        assertEquals(" · 3 позиции", text(R.id.tv_basket_items_amount));
        assertEquals(3L, (long) BasketStore.get().getBasket().getAmount());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void pricesOfAThousandOrMoreKeepTheirThousands() throws Exception {
        // With en-US set by the annotation, 10 × 300 shows as "$3,000", grouped and without a
        // fraction.
        add(103, "Борщ", 300, 10);
        open(new BasketFragment());
        ViewGroup items = activity.findViewById(R.id.layout_basket_items);
        waitFor(() -> items.getChildCount() == 1);
        // en_US groups thousands with ",": "$3,000.00" keeps its ",000"
        assertEquals("$3,000", text(R.id.basket_price));

        // A line priced 1005 is bound straight onto the existing row view, so the view's own
        // formatting is checked without a server round trip.
        BasketItem set = new BasketItem();
        set.setName("Сет");
        set.setItemPrice(1005);
        set.setAmount(1);
        ((BasketItemView) items.getChildAt(0)).setItem(set);
        assertEquals("$1,005", ((TextView) items.getChildAt(0).findViewById(R.id.basket_item_price)).getText().toString());
    }

    @Test
    public void wrongPromoCodeIsRefusedAndAValidOneAppliesUntilDeleted() throws Exception {
        add(103, "Борщ", 300, 2);
        open(new BasketFragment());
        waitFor(() -> activity.findViewById(R.id.card_basket_promo_code).getVisibility() == View.VISIBLE);

        // An unknown code is refused with a toast, and the code card stays visible for another
        // try.
        enterPromoCode("NOPE");
        waitFor(() -> "Промокод не найден".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_basket_promo_code).getVisibility());

        // A valid code takes 10% off 2 × 300 = 600, leaving 540, and the code card hides while the
        // promo applies.
        enterPromoCode("DRASAZO10");
        ViewGroup promos = activity.findViewById(R.id.layout_basket_promos);
        waitFor(() -> promos.getChildCount() == 1 && "Промокод применён".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("-10%", ((TextView) promos.findViewById(R.id.tv_discount_bonus_value)).getText().toString());
        assertTrue(text(R.id.basket_price).startsWith("540"));
        assertEquals(View.GONE, activity.findViewById(R.id.card_basket_promo_code).getVisibility());

        // Deleting the code brings the total back to 600 and shows the code card again.
        promos.findViewById(R.id.btn_promo_delete_code).performClick();
        waitFor(() -> promos.getChildCount() == 0);
        assertTrue(text(R.id.basket_price).startsWith("600"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_basket_promo_code).getVisibility());
    }

    @Test
    public void giftDishIsChosenAndThePromoDelayed() throws Exception {
        // Four of the same dish make the server attach one promo that offers two gift choices.
        add(103, "Борщ", 300, 4);
        open(new BasketFragment());
        ViewGroup promos = activity.findViewById(R.id.layout_basket_promos);
        waitFor(() -> promos.getChildCount() == 1);

        ViewGroup choices = promos.findViewById(R.id.layout_select_bonus_content);
        assertEquals(2, choices.getChildCount());
        // Picks the second choice; the selection is read back from the promo model, not from the
        // view.
        choices.getChildAt(1).performClick();
        // The card shows the choice once the basket is fetched again after it.
        waitFor(() -> selectedGift((PromoView) promos.getChildAt(0)) != null);
        assertEquals(103L, (long) selectedGift((PromoView) promos.getChildAt(0)));

        // Ticking delay must mark the promo as delayed and leave the box checked after the card is
        // redrawn.
        promos.findViewById(R.id.cb_promo_delay).performClick();
        waitFor(() -> ((PromoView) promos.getChildAt(0)).getPromo().isDelayed());
        assertTrue(((CheckBox) promos.findViewById(R.id.cb_promo_delay)).isChecked());
    }

    @Test
    public void confirmIsOfferedOnlyForABasketWithItemsAndOpensTheOrderTime() throws Exception {
        add(104, "Морс клюквенный", 120, 1);
        open(new BasketFragment());
        ViewGroup items = activity.findViewById(R.id.layout_basket_items);
        waitFor(() -> items.getChildCount() == 1);

        // Minus on the only line, amount 1, empties the basket, so the empty label shows and the
        // footer with confirm hides.
        items.getChildAt(0).findViewById(R.id.basket_item_minus).performClick();
        waitFor(() -> activity.findViewById(R.id.tv_basket_basket_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_basket_footer).getVisibility());

        add(103, "Борщ", 300, 2);
        // A fresh BasketFragment is opened so the screen reads the refilled basket.
        open(new BasketFragment());
        waitFor(() -> activity.findViewById(R.id.layout_basket_footer).getVisibility() == View.VISIBLE);
        assertTrue(activity.findViewById(R.id.btn_confirm_order).isEnabled());
        // Confirm on a non-empty basket leads to choosing the order time.
        activity.findViewById(R.id.btn_confirm_order).performClick();
        idle();
        assertTrue(current() instanceof OrderTimeFragment);
    }

    @Test
    public void courierDeliveryWithAPickedPlaceGoesOnToTheBasket() throws Exception {
        add(103, "Борщ", 300, 2);
        open(new OrderDeliveryFragment());
        // The organization offers both, so the choice shows and no form until it is made.
        View courier = activity.findViewById(R.id.courier_form);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_delivery_component).getVisibility());
        assertEquals(View.GONE, courier.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_order_delivery_no_type).getVisibility());
        activity.findViewById(R.id.delivery_courier).performClick();
        idle();
        assertEquals(View.VISIBLE, courier.getVisibility());

        // Fine location is granted beforehand; the test then waits for the address tap to start an
        // activity for result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        courier.findViewById(R.id.layout_delivery_address).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is built from the captured intent. Its content root's first child holds four
        // EditTexts for title, address, latitude and longitude, and child 4 finishes it.
        PlacePickerActivity pickerActivity = Robolectric.buildActivity(PlacePickerActivity.class, picker).setup().get();
        ViewGroup fields = (ViewGroup) ((ViewGroup) pickerActivity.findViewById(android.R.id.content)).getChildAt(0);
        String[] place = {"Офис", "Москва, Тверская улица, 7", "55.7576", "37.6110"};
        for (int i = 0; i < place.length; i++) {
            ((EditText) fields.getChildAt(i)).setText(place[i]);
        }
        fields.getChildAt(4).performClick();
        // Robolectric does not route the picker's result back by itself, so it is handed to the
        // activity with the intent it was started with.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, shadowOf(pickerActivity).getResultIntent());
        TextView address = courier.findViewById(R.id.text_address);
        waitFor(() -> address.getText().toString().startsWith("Москва, Тверская улица, 7"));
        // Once an address is known, the courier form shows no error.
        assertEquals(View.GONE, courier.findViewById(R.id.form_error).getVisibility());

        ((EditText) courier.findViewById(R.id.edit_flat)).setText("12");
        fillContacts("Анна", "+7 (916) 123-45-67");
        continueOrder();

        // Continuing saves courier delivery: not takeaway, the flat typed as apartment, and the
        // contact name.
        Basket basket = BasketStore.get().getBasket();
        assertEquals(false, basket.isTakeaway());
        assertEquals("12", basket.getBasketAddress().getApartment());
        assertEquals("Анна", basket.getContactName());
    }

    @Test
    public void basketButtonAsksToSignInFirst() throws Exception {
        // Signed out, the basket button opens the registration preview with inBasketContext set,
        // so sign-in can lead back into the order.
        activity.findViewById(R.id.action_basket).performClick();
        idle();
        assertTrue(current() instanceof RegistrationPreviewFragment);
        assertTrue(current().getArguments().getBoolean("inBasketContext"));
    }

    @Test
    public void signedInUserGoesFromTheBasketButtonToPickupFromTheChosenRestaurant() throws Exception {
        String phone = "+7 (916) 555-01-02";
        // Signs in through UserStore without screens: create by phone, confirm with the server's
        // code, set the name. Each step is awaited before the next, because each builds on the one
        // before.
        await(UserStore.get().createUser(phone));
        await(UserStore.get().confirmCode(TestServer.smsCode(phone)));
        await(UserStore.get().setName("Анна"));
        add(103, "Борщ", 300, 2);
        activity.findViewById(R.id.action_basket).performClick();
        idle();
        assertTrue(current() instanceof OrderDeliveryFragment);
        View contacts = activity.findViewById(R.id.contacts_form);
        // The contacts form is prefilled from the signed-in user's name.
        assertEquals("Анна", ((EditText) contacts.findViewById(R.id.edit_name)).getText().toString());

        activity.findViewById(R.id.delivery_pickup).performClick();
        idle();
        RadioGroup restaurants = activity.findViewById(R.id.layout_pickers);
        // Pickup lists two restaurants. Choosing the second clears the pickup error, and its
        // delivery zone 3 is saved as the basket's zone.
        waitFor(() -> restaurants.getChildCount() == 2);
        assertTrue(((TextView) restaurants.getChildAt(1)).getText().toString().startsWith("Пиццерия на Арбате"));
        restaurants.getChildAt(1).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.pickup_form).findViewById(R.id.form_error).getVisibility());

        continueOrder();

        Basket basket = BasketStore.get().getBasket();
        assertEquals(true, basket.isTakeaway());
        assertEquals(3L, (long) basket.getDeliveryZoneId());
    }

    @Test
    public void anEmptyContactNameIsRefused() throws Exception {
        add(103, "Борщ", 300, 2);
        // onInit false, as when the form does not start the app: continue leads to the basket
        OrderDeliveryFragment form = new OrderDeliveryFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("onInit", false);
        form.setArguments(arguments);
        open(form);
        activity.findViewById(R.id.delivery_pickup).performClick();
        idle();
        RadioGroup restaurants = activity.findViewById(R.id.layout_pickers);
        waitFor(() -> restaurants.getChildCount() == 2);
        restaurants.getChildAt(0).performClick();
        idle();
        // An empty name with a valid phone shows the name error straight away.
        fillContacts("", "+7 (916) 123-45-67");

        View contacts = activity.findViewById(R.id.contacts_form);
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.form_error).getVisibility());
        assertEquals("Укажите имя", ((TextView) contacts.findViewById(R.id.form_error_text)).getText().toString());
        // The refused continue is given 300 ms and a looper drain to navigate anyway; the screen
        // must still be the delivery form.
        activity.findViewById(R.id.layout_order_delivery_continue).performClick();
        Thread.sleep(300);
        idle();
        assertTrue(current() instanceof OrderDeliveryFragment);

        // With a name the same form continues to the basket.
        fillContacts("Анна", "+7 (916) 123-45-67");
        continueOrder();
    }

    @Test
    public void anAddressWithoutCoordinatesStillOpensTheCourierForm() throws Exception {
        // The address carries text only, no coordinates, yet the courier form must still open.
        BasketAddress typed = new BasketAddress();
        typed.setAddress("Москва, Тверская улица, 7");
        BasketStore.get().getDeliveryConstructor().setBasketAddress(typed);
        open(new OrderDeliveryFragment());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.courier_form).getVisibility());
    }

    @Test
    public void addressesTheServerRefusesStopTheCourierFormsLoading() throws Exception {
        // an ordered basket takes no more changes, so the server refuses every address put
        OrderJobsTest.placeOrder("cash");
        BasketAddress known = new BasketAddress();
        known.setLat(55.7576);
        known.setLon(37.6110);
        BasketStore.get().getDeliveryConstructor().setBasketAddress(known);

        // a new form posts the known coordinates again, then a picked place, then a saved address
        FormCourierViewModel courier = new FormCourierViewModel();
        // Emissions can arrive off the main thread while waitFor reads, so the list is a
        // copy-on-write one.
        List<Boolean> loading = new CopyOnWriteArrayList<>();
        courier.isAddressLoading().subscribe(loading::add);
        // The first value comes from the new form's own put of the known coordinates.
        waitFor(() -> loading.size() == 1);
        courier.setPlace(new PlaceParcelable("Офис", "Москва, Тверская улица, 7", 55.7576, 37.6110));
        waitFor(() -> loading.size() == 3);
        DeliveryAddress saved = new DeliveryAddress();
        saved.setAddress("Москва, Тверская улица, 7");
        saved.setLat(55.7576);
        saved.setLon(37.6110);
        courier.selectPlace(saved);
        waitFor(() -> loading.size() == 5);
        // Each refused put turns loading on and then off again, so the sequence ends false and the
        // form does not stay loading.
        assertEquals(Arrays.asList(false, true, false, true, false), loading);
        // a new basket, as after an order, for the tests that follow
        await(BasketStore.get().createBasket());
    }

    /**
     * Posts a line straight to BasketStore and waits for the reply, without touching the menu
     * screens.
     */
    private void add(long dishId, String name, float price, long amount) throws Exception {
        BasketItem item = new BasketItem();
        item.setDishId(dishId);
        item.setName(name);
        item.setItemPrice(price);
        item.setAmount(amount);
        await(BasketStore.get().postBasketItem(item));
    }

    /**
     * Reads the first bonus of the card's promo as a SelectBonus; the result is null until a dish
     * is chosen.
     */
    private static Long selectedGift(PromoView card) {
        return ((SelectBonus) card.getPromo().getBonuses().get(0)).getSelectedDishId();
    }

    /**
     * The idle lets the fragment transaction from goTo run before the test looks at views.
     */
    private void open(AbstractFragment fragment) throws Exception {
        activity.goTo(fragment);
        idle();
    }

    private void enterPromoCode(String code) throws Exception {
        ((EditText) activity.findViewById(R.id.et_basket_promo_code)).setText(code);
        activity.findViewById(R.id.btn_basket_promo_code_ok).performClick();
        idle();
    }

    private void fillContacts(String name, String phone) throws Exception {
        View contacts = activity.findViewById(R.id.contacts_form);
        ((EditText) contacts.findViewById(R.id.edit_name)).setText(name);
        ((EditText) contacts.findViewById(R.id.edit_phone)).setText(phone);
        // Idles so the form can react to the typed text before the test checks it.
        idle();
    }

    /**
     * Fails through waitFor's assertion if the basket does not become current.
     */
    private void continueOrder() throws Exception {
        activity.findViewById(R.id.layout_order_delivery_continue).performClick();
        waitFor(() -> current() instanceof BasketFragment);
    }

    private Fragment current() {
        // The fragment currently shown in the main frame_layout container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The 20 ms sleep gives io threads time to progress before the main looper is drained of what
     * they posted.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while io work and timers run, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms or more, so about 10 s or longer, before the condition is
        // checked one last time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * Returns the first value emitted; later values are ignored, and a stream that never emits
     * makes waitFor's assertion fail.
     */
    private static <T> T await(Observable<T> observable) throws InterruptedException {
        List<T> result = new CopyOnWriteArrayList<>();
        observable.subscribe(result::add);
        waitFor(() -> !result.isEmpty());
        return result.get(0);
    }
}
