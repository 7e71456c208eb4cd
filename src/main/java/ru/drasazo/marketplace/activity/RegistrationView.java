package ru.drasazo.marketplace.activity;

/**
 * A host of the registration steps.
 */
public interface RegistrationView extends BaseView {

    void finishRegistration();
}
