/*
 * Keeps the order's contact name and phone in step between the basket, the delivery constructor
 * held by BasketStore, and the form. The constructor first overwrites the basket's contacts with
 * the logged-in user's and then seeds the delivery constructor from the basket. Each setter writes
 * one field back and emits a fresh Contacts snapshot holding both values.
 */
package ru.drasazo.marketplace.viewmodel;

import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.User;
import ru.drasazo.marketplace.model.basket.Basket;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class FormContactsViewModel {

    /**
     * Immutable pair of name and phone. A new one is emitted for each change.
     */
    public static class Contacts {
        private final String name;
        private final String phone;

        private Contacts(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }

    /**
     * Starts true, so the error shows until hideError is called.
     */
    private BehaviorSubject<Boolean> errorVisibilityObservable =
            BehaviorSubject.create(true);
    private BehaviorSubject<Contacts> contactsObservable =
            BehaviorSubject.create();

    //----------------------------------------------------------------------------------------------
    // Public Methods
    //----------------------------------------------------------------------------------------------

    public FormContactsViewModel() {
        User user = UserStore.get().getUser();
        // A logged-in user's name and phone replace whatever contacts the basket held.
        if (user != null) {
            Basket basket = BasketStore.get().requireBasket();
            basket.setContactName(user.getName());
            basket.setContactPhone(user.getPhone());
        }

        String name = BasketStore.get().requireBasket().getContactName();
        String phone = BasketStore.get().requireBasket().getContactPhone();
        Basket deliveryConstructor = BasketStore.get().getDeliveryConstructor();
        deliveryConstructor.setContactName(name);
        deliveryConstructor.setContactPhone(phone);
        contactsObservable.onNext(new Contacts(name, phone));
    }

    public Observable<Boolean> isErrorVisible() {
        return errorVisibilityObservable;
    }

    public Observable<Contacts> getContacts() {
        return contactsObservable;
    }

    /**
     * Emits only the value current at call time. Later edits are not streamed here, and the same
     * holds for getInitPhone.
     */
    public Observable<String> getInitName() {
        return Observable.just(BasketStore.get().getDeliveryConstructor().getContactName());
    }

    public Observable<String> getInitPhone() {
        return Observable.just(BasketStore.get().getDeliveryConstructor().getContactPhone());
    }

    public void setName(String name) {
        BasketStore.get().getDeliveryConstructor().setContactName(name);
        String phone = BasketStore.get().getDeliveryConstructor().getContactPhone();
        // The other field is read back from the delivery constructor, so the snapshot carries both
        // current values.
        contactsObservable.onNext(new Contacts(name, phone));
    }

    public void setPhone(String phone) {
        BasketStore.get().getDeliveryConstructor().setContactPhone(phone);
        String name = BasketStore.get().getDeliveryConstructor().getContactName();
        contactsObservable.onNext(new Contacts(name, phone));
    }

    public void hideError() {
        errorVisibilityObservable.onNext(false);
    }

    public void showError() {
        errorVisibilityObservable.onNext(true);
    }
}
