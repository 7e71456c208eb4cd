package ru.drasazo.marketplace.fragment;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import ru.drasazo.marketplace.MyApplication;
import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.TestServer;
import ru.drasazo.marketplace.Wait;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.User;

import rx.Observable;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the account tests: the payload loaded, no user, and waiting on the main looper. */
final class Steps {

    private Steps() {
    }

    /** A new session and basket store, as on a new start of the app: a test has its own basket. */
    static void newSession() throws Exception {
        MyApplication.setCookies(null);
        Field instance = BasketStore.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void signedOut() {
        TestServer.url();
        await(OrganizationStore.get().fetchOrganizations());
        UserStore.get().exit();
    }

    /** Signs in through the store, as the registration screens do. */
    static User signIn(String phone, String name) {
        await(UserStore.get().createUser(phone));
        await(UserStore.get().confirmCode(TestServer.smsCode(phone)));
        return await(UserStore.get().setName(name));
    }

    /** Waits for the first value; the stores deliver on the main looper, so no blocking call. */
    static <T> T await(Observable<T> observable) {
        AtomicReference<T> value = new AtomicReference<>();
        observable.take(1).subscribe(value::set);
        waitFor(() -> value.get() != null);
        return value.get();
    }

    static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        Wait.until(condition::getAsBoolean);
    }
}
