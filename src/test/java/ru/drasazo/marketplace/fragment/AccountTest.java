/*
 * Robolectric tests drive phone sign-in and the profile screen through real activities and
 * fragments. The Steps helpers idle, waitFor and current pump the main looper until asynchronous
 * server replies reach the screen. The sign-in tests type a phone into the masked field, read the
 * SMS code that TestServer holds for exactly the text the app sent, and enter it. The profile test
 * signs in beforehand with Steps.signIn and reaches the rename and exit actions through the popup
 * menu that ShadowPopupMenu exposes. Results are checked on screen and also by reading the user
 * back through NetworkApi.
 */
package ru.drasazo.marketplace.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.TestServer;
import ru.drasazo.marketplace.activity.BonusesActivity;
import ru.drasazo.marketplace.activity.MainActivity;
import ru.drasazo.marketplace.activity.RegistrationActivity;
import ru.drasazo.marketplace.components.MaskedEditText;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.User;
import ru.drasazo.marketplace.network.NetworkApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.drasazo.marketplace.fragment.Steps.current;
import static ru.drasazo.marketplace.fragment.Steps.idle;
import static ru.drasazo.marketplace.fragment.Steps.signIn;
import static ru.drasazo.marketplace.fragment.Steps.waitFor;

/** J12 sign-in by phone and J13 profile, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Every test begins from Steps.signedOut(); the sign-in tests rely on it to land on the
        // registration screens.
        Steps.signedOut();
    }

    @Test
    public void signInByPhoneRefusesEmptyPhoneAndWrongCodeThenOpensPayments() {
        RegistrationActivity activity = Robolectric.setupActivity(RegistrationActivity.class);
        idle();
        // The enter button leads to the phone step, where next with an empty field must raise the
        // error_register_phone toast.
        activity.findViewById(R.id.button_enter).performClick();
        idle();
        activity.findViewById(R.id.button_next).performClick();
        idle();
        assertEquals(activity.getString(R.string.error_register_phone), ShadowToast.getTextOfLatestToast());

        // enterPhone returns the masked text the field shows, not the raw digits, and that text is
        // the key TestServer.smsCode is asked with.
        String phone = enterPhone(activity, "9161112233");
        waitFor(() -> current(activity) instanceof RegistrationCodeFragment);
        String code = TestServer.smsCode(phone);
        // Picks a code that cannot match the real one: if the server's code is "0000" it sends
        // "1111", otherwise "0000".
        enterCode(activity, code.equals("0000") ? "1111" : "0000");
        waitFor(() -> activity.getString(R.string.error_invalid_code).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the flow must still be on the code step, not advanced or reset.
        assertTrue(current(activity) instanceof RegistrationCodeFragment);

        enterCode(activity, code);
        waitFor(() -> current(activity) instanceof RegistrationNameFragment);
        ((EditText) activity.findViewById(R.id.edit_text_name)).setText("Анна");
        activity.findViewById(R.id.button_next).performClick();
        waitFor(() -> current(activity) instanceof PaymentFragment);

        assertTrue(UserStore.get().isRegistered());
        // Reads the user back from the server with the stored token, so the name is checked where
        // it was saved and not only in UserStore.
        assertEquals("Анна", NetworkApi.get().getUser(UserStore.get().getUser().getToken()).toBlocking().first().getName());
    }

    @Test
    public void knownUserSigningInFromTheBasketGoesOnToDelivery() {
        // signIn creates the account with a name, and exit clears it locally, so the next sign-in
        // by the same phone is a known user.
        signIn("+7 916 444-55-66", "Дмитрий");
        UserStore.get().exit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // the basket of the organization whose menu is open, as the menu selects it
        Steps.await(BasketStore.get().selectBasket(1));
        activity.findViewById(R.id.action_basket).performClick();
        idle();
        activity.findViewById(R.id.button_enter).performClick();
        idle();
        String phone = enterPhone(activity, "9164445566");
        waitFor(() -> current(activity) instanceof RegistrationCodeFragment);
        enterCode(activity, TestServer.smsCode(phone));
        // A known user skips the name step and goes from the code straight on to delivery.
        waitFor(() -> current(activity) instanceof OrderDeliveryFragment);

        assertEquals("Дмитрий", UserStore.get().getUser().getName());
        // Exactly one entry is left on the back stack once the sign-in screens hand over to
        // delivery.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void profileShowsUserRenamesOpensBonusesAndSignsOut() {
        User user = signIn("+7 916 222-33-44", "Борис");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        ((NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)).selectItem(2);
        // The wait also covers the bonus count, which fills in after the profile is already
        // current.
        waitFor(() -> current(activity) instanceof ProfileFragment && text(activity, R.id.text_bonuses_description_count).contains("100"));
        assertEquals("Борис", text(activity, R.id.text_name));
        assertEquals("+79162223344", text(activity, R.id.text_phone));
        assertEquals(activity.getString(R.string.order_pay_option_accept_cash), text(activity, R.id.button_payment));

        activity.findViewById(R.id.button_bonuses).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds
        // BonusesActivity itself from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(BonusesActivity.class, intent).setup().get().findViewById(R.id.list_bonuses);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).startsWith("100: Приветственные бонусы, "));

        // The payment type is changed before renaming, so the redraw after the rename must show
        // the courier card label.
        UserStore.get().setPaymentType("card_courier");
        menu(activity, R.id.action_change_name);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Вера");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Вера".equals(text(activity, R.id.text_name)));
        assertEquals("Вера", NetworkApi.get().getUser(user.getToken()).toBlocking().first().getName());
        assertEquals(activity.getString(R.string.order_pay_option_accept_courier_card), text(activity, R.id.button_payment));

        // Exit from the popup menu must return to RegistrationPreviewFragment with no user left in
        // UserStore.
        menu(activity, R.id.action_exit);
        waitFor(() -> current(activity) instanceof RegistrationPreviewFragment);
        assertNull(UserStore.get().getUser());
    }

    /** Types the digits into the masked field and goes on; returns the text the app sends. */
    private static String enterPhone(Activity activity, String digits) {
        MaskedEditText phone = activity.findViewById(R.id.edit_text_phone);
        for (char key : digits.toCharArray()) {
            phone.getText().insert(phone.getSelectionStart(), String.valueOf(key));
        }
        activity.findViewById(R.id.button_next).performClick();
        return phone.getText().toString();
    }

    private static void enterCode(Activity activity, String code) {
        ((EditText) activity.findViewById(R.id.edit_text_code)).setText(code);
        activity.findViewById(R.id.button_next).performClick();
    }

    /**
     * The first idle lets the popup be created before ShadowPopupMenu is asked for it; the second
     * runs what the chosen action posted.
     */
    private static void menu(MainActivity activity, int itemId) {
        activity.findViewById(R.id.action_popup_menu).performClick();
        idle();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * Assumes the view with that id is a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
