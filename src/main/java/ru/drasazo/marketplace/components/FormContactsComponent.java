/*
 * Compound view holding a name field, a phone field and an error row, wired to a
 * FormContactsViewModel that lives as long as the view. On attach, each edit of the two fields is
 * pushed into the view model. The view model's contacts stream decides which error text to show
 * and tells the view model to show or hide the error, while the error-visibility stream toggles
 * the row. The fields are then filled from the view model's initial values and from the stored
 * user. Detach cancels the four stored subscriptions, so attach and detach must alternate.
 */
package ru.drasazo.marketplace.components;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.User;
import ru.drasazo.marketplace.util.ObservableHelper;
import ru.drasazo.marketplace.util.PhoneLengthFilter;
import ru.drasazo.marketplace.util.Utils;
import ru.drasazo.marketplace.viewmodel.FormContactsViewModel;

import rx.Subscription;

public class FormContactsComponent extends LinearLayout {

    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.form_error_text)
    TextView textError;

    /**
     * Held only so onDetachedFromWindow can cancel them; all four stay null until the first
     * attach.
     */
    private Subscription errorVisibleSub;
    private Subscription contactsSub;
    private Subscription nameSub;
    private Subscription phoneSub;

    /**
     * Created with the view rather than on attach, so whatever it holds survives a detach and
     * reattach.
     */
    private FormContactsViewModel viewModel = new FormContactsViewModel();

    public FormContactsComponent(Context context) {
        super(context);
        init(context);
    }

    public FormContactsComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FormContactsComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        this.nameSub = ObservableHelper.text(this.editName)
                .subscribe(text -> {
                    if (this.viewModel != null) {
                        this.viewModel.setName(text);
                    }
                });
        this.phoneSub = ObservableHelper.text(this.editPhone)
                .subscribe(text -> {
                    if (this.viewModel != null) {
                        this.viewModel.setPhone(text);
                    }
                });

        this.errorVisibleSub = this.viewModel.isErrorVisible()
                .subscribe(visible -> setErrorVisibility(visible));

        this.contactsSub = this.viewModel.getContacts()
                .subscribe(contacts -> {
                    // The checks run in this order, so both fields empty gives the general
                    // message. For example, name "Ann" with an empty phone skips the first two
                    // branches and sets the no-phone message. The text is set before showError so
                    // the row appears with the right message.
                    if (Utils.isEmpty(contacts.getName()) && Utils.isEmpty(contacts.getPhone())) {
                        this.textError.setText(R.string.form_contacts_error);
                        this.viewModel.showError();
                    } else if (Utils.isEmpty(contacts.getName())) {
                        this.textError.setText(R.string.form_contacts_no_name_error);
                        this.viewModel.showError();
                    } else if (Utils.isEmpty(contacts.getPhone())) {
                        this.textError.setText(R.string.form_contacts_no_phone_error);
                        this.viewModel.showError();
                    } else {
                        this.viewModel.hideError();
                    }
                });


        this.viewModel.getInitName()
                .subscribe(name -> this.editName.setText(name));
        this.viewModel.getInitPhone()
                .subscribe(phone -> this.editPhone.setText(phone));

        // Runs after the initial-value subscriptions are made. When a user is stored, its phone
        // and name are written into the fields; with no stored user the fields keep whatever those
        // subscriptions delivered.
        User user = UserStore.get().getUser();
        if (user != null) {
            this.editPhone.setText(user.getPhone());
            this.editName.setText(user.getName());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The subscriptions are created in onAttachedToWindow, so detach must follow an attach.
        // The initial name and phone ones have already completed there.
        this.errorVisibleSub.unsubscribe();
        this.contactsSub.unsubscribe();
        this.nameSub.unsubscribe();
        this.phoneSub.unsubscribe();

        super.onDetachedFromWindow();
    }

    /**
     * Called by every constructor. Inflating with attachToRoot true makes the layout's views
     * children of this LinearLayout. Binding must come before the phone field is touched, because
     * the bound fields are null until then.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.component_form_contacts, this, true);
        ButterKnife.bind(this);
        this.editPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        // setFilters replaces any filters the field already had from the layout with this single
        // length filter.
        this.editPhone.setFilters(new InputFilter[] { new PhoneLengthFilter() });
    }

    /**
     * Shows or hides the whole form_error container, not only its text view.
     */
    private void setErrorVisibility(boolean visible) {
        this.findViewById(R.id.form_error).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
