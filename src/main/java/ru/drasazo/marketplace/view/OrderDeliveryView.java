/*
 * Delivery step of checkout. The user picks a type in SelectDeliveryComponent, which passes the
 * choice to the view model. The view model's delivery type, available types, connection errors and
 * loading state are bound back into setDeliveryType, setDeliveryTypeAvailable, onConnectionError
 * and setIsLoading. These show the matching forms and hint text, toggle the spinner and raise
 * toasts. The continue layout calls continueOrder on the view model.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.components.FormContactsComponent;
import ru.drasazo.marketplace.components.FormCourierComponent;
import ru.drasazo.marketplace.components.FormPickupComponent;
import ru.drasazo.marketplace.components.SelectDeliveryComponent;
import ru.drasazo.marketplace.model.Delivery;
import ru.drasazo.marketplace.util.RxBinderUtil;
import ru.drasazo.marketplace.viewmodel.OrderDeliveryViewModel;

public class OrderDeliveryView extends ScrollView {

  public static final String TAG = OrderDeliveryView.class.getSimpleName();

  @BindView(R.id.pb_delivery_continue_loading)
  ProgressBar pbLoading;
  @BindView(R.id.btn_order_delivery_continue)
  TextView tvBtnContinue;
  @BindView(R.id.tv_order_delivery_no_type)
  TextView tvNoType;
  @BindView(R.id.layout_order_delivery_continue)
  RelativeLayout layoutOrderContinue;
  @BindView(R.id.select_delivery_component)
  SelectDeliveryComponent selectDeliveryComponent;
  @BindView(R.id.courier_form)
  FormCourierComponent formCourierComponent;
  @BindView(R.id.pickup_form)
  FormPickupComponent formPickupComponent;
  @BindView(R.id.contacts_form)
  FormContactsComponent formContactsComponent;

  private final RxBinderUtil rxBinderUtil = new RxBinderUtil(this);

  private OrderDeliveryViewModel viewModel;

  public OrderDeliveryView(Context context) {
    super(context);
  }

  public OrderDeliveryView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public OrderDeliveryView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }


  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);

    pbLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

    // A choice made before setViewModel is dropped. After that, the view model feeds the result
    // back through setDeliveryType rather than this listener changing forms directly.
    selectDeliveryComponent.setOnItemClickListener(delivery -> {
      if (viewModel != null)
        viewModel.setDeliveryType(delivery);
    });
  }

  public void setViewModel(OrderDeliveryViewModel viewModel) {
    this.viewModel = viewModel;
    // Clearing first keeps a replaced view model's four streams from still updating this view.
    this.rxBinderUtil.clear();
    if (this.viewModel != null) {
      rxBinderUtil.bindProperty(viewModel.getDeliveryType(), this::setDeliveryType);
      rxBinderUtil.bindProperty(viewModel.getDeliveryTypeAvailable(), this::setDeliveryTypeAvailable);
      rxBinderUtil.bindProperty(viewModel.getConnectionError(), this::onConnectionError);
      rxBinderUtil.bindProperty(viewModel.getIsLoading(), this::setIsLoading);
    }
  }


  public void setIsLoading(boolean isLoading) {
    // While loading, the button text fades out, the spinner fades in from zero alpha and the
    // continue layout stops taking clicks, so continueOrder cannot be fired again mid-request. The
    // other branch hides the spinner at once, without fading.
    if (isLoading) {
      tvBtnContinue.animate().alpha(0f);

      pbLoading.setVisibility(VISIBLE);
      pbLoading.setAlpha(0f);
      pbLoading.animate().alpha(1f);

      layoutOrderContinue.setClickable(false);
      layoutOrderContinue.setFocusable(false);
    } else {
      tvBtnContinue.animate().alpha(1f);

      pbLoading.setVisibility(GONE);

      layoutOrderContinue.setClickable(true);
      layoutOrderContinue.setFocusable(true);
    }
  }

  public void setDeliveryTypeAvailable(OrderDeliveryViewModel.DeliveryTypeAvailable deliveryTypeAvailable) {
    // Only COURIER_AND_PICKUP shows the selector and the choose prompt. NONE, ONLY_PICKUP and
    // ONLY_COURIER all hide it and set the no-type text.
    switch (deliveryTypeAvailable) {
      case NONE:
      case ONLY_PICKUP:
      case ONLY_COURIER:
        selectDeliveryComponent.setVisibility(GONE);
        tvNoType.setText(R.string.order_delivery_no_type_available);
        break;
      case COURIER_AND_PICKUP:
        selectDeliveryComponent.setVisibility(VISIBLE);
        tvNoType.setText(R.string.order_delivery_choose_delivery_type);
        break;
    }
  }

  public void setDeliveryType(Delivery delivery) {
    // NONE resets the selector, hides all three forms and leaves only the hint. COURIER and PICKUP
    // hide the hint, sync the selector and show their own form plus the contacts form. Only the
    // courier form is refreshed with update() when shown.
    switch (delivery) {
      case NONE:
        selectDeliveryComponent.reset();

        formCourierComponent.setVisibility(GONE);
        formPickupComponent.setVisibility(GONE);
        formContactsComponent.setVisibility(GONE);
        tvNoType.setVisibility(VISIBLE);
        break;

      case COURIER:
        selectDeliveryComponent.setDeliveryType(delivery);
        tvNoType.setVisibility(GONE);
        formPickupComponent.setVisibility(GONE);
        formCourierComponent.setVisibility(VISIBLE);
        formCourierComponent.update();
        formContactsComponent.setVisibility(VISIBLE);
        break;

      case PICKUP:
        selectDeliveryComponent.setDeliveryType(delivery);
        tvNoType.setVisibility(GONE);
        formCourierComponent.setVisibility(GONE);
        formPickupComponent.setVisibility(VISIBLE);
        formContactsComponent.setVisibility(VISIBLE);
        break;
    }
  }

  public void onConnectionError(String error) {
    String message;

    // Only "server_error" gets the server message. Any other code, for example "timeout", falls to
    // default and shows the network message. A null code throws, because a switch on a String
    // does.
    switch (error) {
      case "server_error":
        message = getResources().getString(R.string.error_server);
        break;
      case "network_error":
        message = getResources().getString(R.string.error_network);
        break;
      case "unknown_error":
      default:
        message = getResources().getString(R.string.error_network);
    }
    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
  }

  @OnClick(R.id.layout_order_delivery_continue)
  public void continueOrder() {
    if (viewModel != null)
      viewModel.continueOrder();
  }

}
