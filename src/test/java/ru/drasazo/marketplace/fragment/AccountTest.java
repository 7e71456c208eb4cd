package ru.drasazo.marketplace.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.TestServer;
import ru.drasazo.marketplace.activity.BonusesActivity;
import ru.drasazo.marketplace.activity.MainActivity;
import ru.drasazo.marketplace.activity.PaymentActivity;
import ru.drasazo.marketplace.activity.RegistrationActivity;
import ru.drasazo.marketplace.components.MaskedEditText;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.User;
import ru.drasazo.marketplace.model.payment.PaymentOption;
import ru.drasazo.marketplace.network.NetworkApi;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J12 sign-in, J13 profile, J14 payment methods, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        TestServer.url();
        await(OrganizationStore.get().fetchOrganizations());
        UserStore.get().exit();
    }

    @Test
    public void signInByPhoneRefusesEmptyPhoneAndWrongCodeThenOpensPayments() {
        RegistrationActivity activity = Robolectric.setupActivity(RegistrationActivity.class);
        idle();
        activity.findViewById(R.id.button_enter).performClick();
        idle();
        activity.findViewById(R.id.button_next).performClick();
        idle();
        assertEquals(activity.getString(R.string.error_register_phone), ShadowToast.getTextOfLatestToast());

        MaskedEditText phone = activity.findViewById(R.id.edit_text_phone);
        for (char key : "9161112233".toCharArray()) {
            phone.getText().insert(phone.getSelectionStart(), String.valueOf(key));
        }
        activity.findViewById(R.id.button_next).performClick();
        waitFor(() -> current(activity) instanceof RegistrationCodeFragment);

        String code = TestServer.smsCode(phone.getText().toString());
        ((EditText) activity.findViewById(R.id.edit_text_code)).setText(code.equals("0000") ? "1111" : "0000");
        activity.findViewById(R.id.button_next).performClick();
        waitFor(() -> activity.getString(R.string.error_invalid_code).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current(activity) instanceof RegistrationCodeFragment);

        ((EditText) activity.findViewById(R.id.edit_text_code)).setText(code);
        activity.findViewById(R.id.button_next).performClick();
        waitFor(() -> current(activity) instanceof RegistrationNameFragment);
        ((EditText) activity.findViewById(R.id.edit_text_name)).setText("Анна");
        activity.findViewById(R.id.button_next).performClick();
        waitFor(() -> current(activity) instanceof PaymentFragment);

        User user = UserStore.get().getUser();
        assertTrue(UserStore.get().isRegistered());
        assertEquals("Анна", NetworkApi.get().getUser(user.getToken()).toBlocking().first().getName());
    }

    @Test
    public void knownUserSigningInFromTheBasketGoesOnToDelivery() {
        signIn("+7 916 444-55-66", "Дмитрий");
        UserStore.get().exit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        activity.findViewById(R.id.action_basket).performClick();
        idle();
        activity.findViewById(R.id.button_enter).performClick();
        idle();
        MaskedEditText phone = activity.findViewById(R.id.edit_text_phone);
        for (char key : "9164445566".toCharArray()) {
            phone.getText().insert(phone.getSelectionStart(), String.valueOf(key));
        }
        activity.findViewById(R.id.button_next).performClick();
        waitFor(() -> current(activity) instanceof RegistrationCodeFragment);
        ((EditText) activity.findViewById(R.id.edit_text_code)).setText(TestServer.smsCode(phone.getText().toString()));
        activity.findViewById(R.id.button_next).performClick();
        waitFor(() -> current(activity) instanceof OrderDeliveryFragment);

        assertEquals("Дмитрий", UserStore.get().getUser().getName());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void profileShowsUserRenamesOpensBonusesAndSignsOut() {
        User user = signIn("+7 916 222-33-44", "Борис");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        ((NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)).selectItem(2);
        waitFor(() -> "Борис".equals(text(activity, R.id.text_name)) && text(activity, R.id.text_bonuses_description_count).contains("100"));
        assertEquals("+79162223344", text(activity, R.id.text_phone));
        assertEquals(activity.getString(R.string.order_pay_option_accept_cash), text(activity, R.id.button_payment));

        activity.findViewById(R.id.button_bonuses).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        BonusesActivity bonuses = Robolectric.buildActivity(BonusesActivity.class, intent).setup().get();
        ListView list = bonuses.findViewById(R.id.list_bonuses);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).startsWith("100: Приветственные бонусы, "));

        menu(activity, R.id.action_change_name);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Вера");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Вера".equals(text(activity, R.id.text_name)));
        assertEquals("Вера", NetworkApi.get().getUser(user.getToken()).toBlocking().first().getName());

        menu(activity, R.id.action_exit);
        waitFor(() -> current(activity) instanceof RegistrationPreviewFragment);
        assertNull(UserStore.get().getUser());
    }

    @Test
    public void cardRefusedThenAddedChosenAsDefaultAndDeleted() {
        User user = signIn("+7 916 333-44-55", "Галина");
        PaymentActivity activity = Robolectric.setupActivity(PaymentActivity.class);
        waitFor(() -> rows(activity).getChildCount() == 2);

        addCard(activity, "4111 1111 1111 1112");
        assertEquals(activity.getString(R.string.error_add_payment), ShadowToast.getTextOfLatestToast());
        assertTrue(current(activity) instanceof AddPaymentFragment && cards(user).isEmpty());
        activity.onBackPressed();
        idle();
        addCard(activity, "4111 1111 1111 1111");
        waitFor(() -> rows(activity).getChildCount() == 3);
        addCard(activity, "5555 5555 5555 4444");
        waitFor(() -> rows(activity).getChildCount() == 4);
        TextView master = rows(activity).getChildAt(3).findViewById(R.id.text_name);
        assertEquals("MasterCard / .... 4444", master.getText().toString());

        master.performClick();
        waitFor(activity::isFinishing);
        List<PaymentOption> cards = cards(user);
        assertEquals(2, cards.size());
        assertTrue(cards.get(1).isDefault() && !cards.get(0).isDefault());
        assertEquals("card", UserStore.get().getUser().getPaymentMethod());

        PaymentActivity again = Robolectric.setupActivity(PaymentActivity.class);
        waitFor(() -> rows(again).getChildCount() == 4);
        rows(again).getChildAt(2).findViewById(R.id.image_close).performClick();
        waitFor(() -> rows(again).getChildCount() == 3);
        assertEquals("4444", cards(user).get(0).getName());
    }

    private static void addCard(PaymentActivity activity, String number) {
        activity.findViewById(R.id.button_payment).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.edit_text_card_number)).setText(number);
        ((EditText) activity.findViewById(R.id.edit_text_card_expiry)).setText("12/30");
        ((EditText) activity.findViewById(R.id.edit_text_card_cvv)).setText("123");
        ((EditText) activity.findViewById(R.id.edit_text_card_name)).setText("IVAN PETROV");
        activity.findViewById(R.id.button_next).performClick();
        idle();
    }

    private static ViewGroup rows(Activity activity) {
        return activity.findViewById(R.id.layout_payment_list);
    }

    private static List<PaymentOption> cards(User user) {
        return NetworkApi.get().getPaymentOptions(user.getToken()).toBlocking().first();
    }

    private static User signIn(String phone, String name) {
        await(UserStore.get().createUser(phone));
        await(UserStore.get().confirmCode(TestServer.smsCode(phone)));
        return await(UserStore.get().setName(name));
    }

    /** Waits for the first value; the stores deliver on the main looper, so no blocking call. */
    private static <T> T await(Observable<T> observable) {
        AtomicReference<T> value = new AtomicReference<>();
        observable.take(1).subscribe(value::set);
        waitFor(() -> value.get() != null);
        return value.get();
    }

    private static void menu(MainActivity activity, int itemId) {
        activity.findViewById(R.id.action_popup_menu).performClick();
        idle();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail();
    }
}
