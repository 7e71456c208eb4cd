/*
 * Presents two delivery choices, courier and pickup, as cards and styles the chosen one. The
 * chosen card gets the accent background with a white icon and text; the other gets a white
 * background with a black icon and text. At construction the component reads the current
 * organization from OrganizationStore and hides each choice it does not offer. A tap restyles both
 * cards and then reports the choice to the listener. setDeliveryType applies the same styling
 * without notifying, and reset returns both cards to the unselected look.
 */
package ru.drasazo.marketplace.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.data.OrganizationStore;
import ru.drasazo.marketplace.model.Delivery;
import ru.drasazo.marketplace.model.Organization;

public class SelectDeliveryComponent extends LinearLayout {

    /**
     * The clickable card and the layout inside it are separate views, and hiding a choice hides
     * both.
     */
    @BindView(R.id.delivery_pickup)
    CardView pickup;
    @BindView(R.id.delivery_courier)
    CardView delivery;
    @BindView(R.id.layout_delivery_courier)
    LinearLayout deliveryCourier;
    @BindView(R.id.layout_delivery_pickup)
    LinearLayout deliveryPickup;

    /**
     * Built once in init from the inner layouts and reused by every restyle.
     */
    private Block courierBlock;
    private Block pickupBlock;

    private OnItemClickListener listener;

    /**
     * Groups the icon, title and subtitle of one choice so that both choices can be recoloured the
     * same way.
     */
    private static class Block {
        private ImageView imageView;
        private TextView textTitle;
        private TextView textSubtitle;

        private Block(ImageView imageView, TextView textTitle, TextView textSubtitle) {
            this.imageView = imageView;
            this.textTitle = textTitle;
            this.textSubtitle = textSubtitle;
        }
    }

    public interface OnItemClickListener {
        void onClick(Delivery deliveryType);
    }

    public SelectDeliveryComponent(Context context) {
        super(context);
        init(context);
    }

    public SelectDeliveryComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectDeliveryComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.component_select_delivery, this, true);
        // Binding uses this view as the source, so it must run after the inflate above has
        // attached the layout.
        ButterKnife.bind(this);
        // OrganizationStore must already hold an organization here. Both flags are unboxed by the
        // checks below, so they must be non-null.
        Organization organization = OrganizationStore.get().getOrganization();
        Boolean hasDelivery = organization.isHasDelivery();
        Boolean hasTakeaway = organization.isHasTakeaway();

        // The block is built even when the choice is hidden, so reset and setDeliveryType can
        // still recolour it.
        courierBlock = new Block(deliveryCourier.findViewById(R.id.delivery_image_view),
                deliveryCourier.findViewById(R.id.delivery_text_title),
                deliveryCourier.findViewById(R.id.delivery_text_subtitle));

        if (!hasDelivery) {
            delivery.setVisibility(GONE);
            deliveryCourier.setVisibility(GONE);
        }

        pickupBlock = new Block(deliveryPickup.findViewById(R.id.pickup_image_view),
                deliveryPickup.findViewById(R.id.pickup_text_title),
                deliveryPickup.findViewById(R.id.pickup_text_subtitle));

        if (!hasTakeaway) {
            pickup.setVisibility(GONE);
            deliveryPickup.setVisibility(GONE);
        }
    }

    /**
     * Both choices are recoloured so that any previous selection is cleared. The listener is
     * called last, after the restyle.
     */
    @OnClick(R.id.delivery_courier)
    void onCourierClick() {
        deliveryCourier.setBackgroundColor(getResources().getColor(R.color.organization_accent_color));
        deliveryPickup.setBackgroundColor(getResources().getColor(R.color.background_white));

        // The colour filter tints the icon, so one drawable serves both the selected and
        // unselected look.
        courierBlock.imageView.setColorFilter(getResources().getColor(R.color.text_primary_white));
        courierBlock.textTitle.setTextColor(getResources().getColor(R.color.text_primary_white));
        courierBlock.textSubtitle.setTextColor(getResources().getColor(R.color.text_secondary_white));

        pickupBlock.imageView.setColorFilter(getResources().getColor(R.color.text_primary_black));
        pickupBlock.textTitle.setTextColor(getResources().getColor(R.color.text_primary_black));
        pickupBlock.textSubtitle.setTextColor(getResources().getColor(R.color.text_secondary_black));

        if (listener != null) {
            listener.onClick(Delivery.COURIER);
        }
    }

    /**
     * Mirror of onCourierClick with the roles swapped. The listener receives PICKUP.
     */
    @OnClick(R.id.delivery_pickup)
    void onPickupClick() {
        deliveryCourier.setBackgroundColor(getResources().getColor(R.color.background_white));
        deliveryPickup.setBackgroundColor(getResources().getColor(R.color.organization_accent_color));

        courierBlock.imageView.setColorFilter(getResources().getColor(R.color.text_primary_black));
        courierBlock.textTitle.setTextColor(getResources().getColor(R.color.text_primary_black));
        courierBlock.textSubtitle.setTextColor(getResources().getColor(R.color.text_secondary_black));

        pickupBlock.imageView.setColorFilter(getResources().getColor(R.color.text_primary_white));
        pickupBlock.textTitle.setTextColor(getResources().getColor(R.color.text_primary_white));
        pickupBlock.textSubtitle.setTextColor(getResources().getColor(R.color.text_secondary_white));

        if (listener != null) {
            listener.onClick(Delivery.PICKUP);
        }
    }

    /**
     * Both choices get the unselected look, and the listener is not called.
     */
    public void reset() {
        deliveryCourier.setBackgroundColor(getResources().getColor(R.color.background_white));
        deliveryPickup.setBackgroundColor(getResources().getColor(R.color.background_white));

        courierBlock.imageView.setColorFilter(getResources().getColor(R.color.text_primary_black));
        courierBlock.textTitle.setTextColor(getResources().getColor(R.color.text_primary_black));
        courierBlock.textSubtitle.setTextColor(getResources().getColor(R.color.text_secondary_black));

        pickupBlock.imageView.setColorFilter(getResources().getColor(R.color.text_primary_black));
        pickupBlock.textTitle.setTextColor(getResources().getColor(R.color.text_primary_black));
        pickupBlock.textSubtitle.setTextColor(getResources().getColor(R.color.text_secondary_black));
    }

    /**
     * Styles the given choice as selected without calling the listener, so a choice set from code
     * is not reported as a tap. For example, COURIER gives the courier card the accent background
     * with a white icon and title, and the pickup card a white background with black text. Any
     * other value leaves the current styling unchanged.
     */
    public void setDeliveryType(Delivery deliveryType) {
        switch (deliveryType) {
            case COURIER:
                deliveryCourier.setBackgroundColor(getResources().getColor(R.color.organization_accent_color));
                deliveryPickup.setBackgroundColor(getResources().getColor(R.color.background_white));

                courierBlock.imageView.setColorFilter(getResources().getColor(R.color.text_primary_white));
                courierBlock.textTitle.setTextColor(getResources().getColor(R.color.text_primary_white));
                courierBlock.textSubtitle.setTextColor(getResources().getColor(R.color.text_secondary_white));

                pickupBlock.imageView.setColorFilter(getResources().getColor(R.color.text_primary_black));
                pickupBlock.textTitle.setTextColor(getResources().getColor(R.color.text_primary_black));
                pickupBlock.textSubtitle.setTextColor(getResources().getColor(R.color.text_secondary_black));
                break;
            case PICKUP:
                deliveryCourier.setBackgroundColor(getResources().getColor(R.color.background_white));
                deliveryPickup.setBackgroundColor(getResources().getColor(R.color.organization_accent_color));

                courierBlock.imageView.setColorFilter(getResources().getColor(R.color.text_primary_black));
                courierBlock.textTitle.setTextColor(getResources().getColor(R.color.text_primary_black));
                courierBlock.textSubtitle.setTextColor(getResources().getColor(R.color.text_secondary_black));

                pickupBlock.imageView.setColorFilter(getResources().getColor(R.color.text_primary_white));
                pickupBlock.textTitle.setTextColor(getResources().getColor(R.color.text_primary_white));
                pickupBlock.textSubtitle.setTextColor(getResources().getColor(R.color.text_secondary_white));
                break;
            default:
                break;
        }
    }
}
