/*
 * Declares the navigation a host activity offers its fragments: setting the title, showing a
 * fragment or an activity, and going back. The goTo overloads differ only in how much of the back
 * stack and registration state they drop.
 */
package ru.drasazo.marketplace.activity;

import android.app.Activity;
import android.os.Bundle;

import ru.drasazo.marketplace.fragment.AbstractFragment;

/**
 * A screen host that the fragments navigate through.
 */
public interface BaseView {

    void setTitle(CharSequence title);

    void goTo(AbstractFragment fragment);

    void goTo(AbstractFragment fragment, boolean clearBackStack);

    void goTo(AbstractFragment fragment, boolean clearBackStack, boolean dropRegistration);

    void goTo(Class<? extends Activity> activityClass, Bundle extras);

    void goBack();
}
