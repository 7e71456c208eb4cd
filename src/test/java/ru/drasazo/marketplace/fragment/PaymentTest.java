/*
 * Robolectric tests of the payment screen, where cards are added, refused, chosen and deleted.
 * Each test signs in with its own phone number and opens PaymentActivity. It then drives the
 * add-card form and checks two things: the rows in layout_payment_list, and the cards that
 * NetworkApi reads straight from the server. setUp clears state that tests share: the signed-in
 * user, the selected basket and the PaymentStore singleton. Work is delivered on the main looper,
 * so every step after a click goes through idle or waitFor.
 */
package ru.drasazo.marketplace.fragment;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.PaymentActivity;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.PaymentStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.User;
import ru.drasazo.marketplace.model.payment.PaymentOption;
import ru.drasazo.marketplace.network.NetworkApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.drasazo.marketplace.fragment.Steps.current;
import static ru.drasazo.marketplace.fragment.Steps.idle;
import static ru.drasazo.marketplace.fragment.Steps.signIn;
import static ru.drasazo.marketplace.fragment.Steps.waitFor;

/** J14: payment methods and saved cards, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void setUp() throws Exception {
        // Leaves no user signed in, so the signIn call in each test starts a fresh session.
        Steps.signedOut();
        // the cards belong to the first organization, which another test class may have left
        Steps.await(BasketStore.get().selectBasket(1));
        // The cards are cached for the life of the app: each test starts the store anew.
        Field instance = PaymentStore.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // The field is static, so set takes a null target.
        instance.set(null, null);
    }

    @Test
    public void cardRefusedThenAddedChosenAsDefaultAndDeleted() {
        User user = signIn("+7 916 333-44-55", "Галина");
        PaymentActivity activity = Robolectric.setupActivity(PaymentActivity.class);
        // The list is filled asynchronously and shows two rows before any card exists.
        waitFor(() -> rowCount(activity) == 2);

        // This number differs from the accepted one only in its last digit. Its refusal shows
        // error_add_payment, keeps the form open and saves nothing on the server.
        addCard(activity, "4111 1111 1111 1112");
        assertEquals(activity.getString(R.string.error_add_payment), ShadowToast.getTextOfLatestToast());
        assertTrue(current(activity) instanceof AddPaymentFragment && cards(user).isEmpty());
        activity.onBackPressed();
        idle();
        addCard(activity, "4111 1111 1111 1111");
        waitFor(() -> rowCount(activity) == 3);
        addCard(activity, "5555 5555 5555 4444");
        waitFor(() -> rowCount(activity) == 4);
        // Index 3 is the fourth row, the card added last. Its label joins the card type with the
        // last four digits.
        TextView master = rows(activity).getChildAt(3).findViewById(R.id.text_name);
        assertEquals("MasterCard / .... 4444", master.getText().toString());

        // Choosing a card finishes the activity. The server then marks the second card in its list
        // as default and sets the user's payment method to "card".
        master.performClick();
        waitFor(activity::isFinishing);
        List<PaymentOption> cards = cards(user);
        assertEquals(2, cards.size());
        assertTrue(cards.get(1).isDefault() && !cards.get(0).isDefault());
        assertEquals("card", UserStore.get().getUser().getPaymentMethod());

        PaymentActivity again = Robolectric.setupActivity(PaymentActivity.class);
        waitFor(() -> rowCount(again) == 4);
        // Row 2 holds the first card added. Deleting it leaves only the card named "4444".
        rows(again).getChildAt(2).findViewById(R.id.image_close).performClick();
        waitFor(() -> rowCount(again) == 3);
        assertEquals("4444", cards(user).get(0).getName());
    }

    @Test
    public void aCardGoneFromTheServerGivesOneErrorAfterTheListWasBuiltAnew() {
        User user = signIn("+7 916 333-44-56", "Галина");
        PaymentActivity activity = Robolectric.setupActivity(PaymentActivity.class);
        waitFor(() -> rowCount(activity) == 2);
        // adding a card leaves the list, which is built anew on the way back
        addCard(activity, "4111 1111 1111 1111");
        waitFor(() -> rowCount(activity) == 3);

        // the card is deleted elsewhere, then chosen here
        NetworkApi.get().deletePayment(cards(user).get(0).getId(), user.getToken()).toBlocking().first();
        int toasts = ShadowToast.shownToastCount();
        rows(activity).getChildAt(2).findViewById(R.id.text_name).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        idle();
        // idle has drained any queued work, so this confirms a single error toast and not one per
        // retry.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills the form with the given number and fixed expiry, CVV and name, then submits. The
     * caller still has to wait for the outcome.
     */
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

    private static int rowCount(Activity activity) {
        // Gives -1 when the list view isn't found, so waitFor conditions stay false instead of
        // throwing.
        return rows(activity) == null ? -1 : rows(activity).getChildCount();
    }

    private static List<PaymentOption> cards(User user) {
        // Reads the server's list directly, bypassing PaymentStore's cache.
        return NetworkApi.get().getPaymentOptions(user.getToken()).toBlocking().first();
    }
}
