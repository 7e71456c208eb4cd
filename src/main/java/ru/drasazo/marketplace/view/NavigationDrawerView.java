/*
 * Drawer content that shows the organization's name and description and switches between the
 * single-organization and multiple-organization layouts. setViewModel clears earlier
 * subscriptions, then binds the organization to setOrganization and the multi-organization flag to
 * initView. The widgets are bound in onFinishInflate, which must happen before those callbacks
 * fire.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.util.RxBinderUtil;
import ru.drasazo.marketplace.viewmodel.NavigationDrawerViewModel;

public class NavigationDrawerView extends ScrollView {

  private static final String TAG = NavigationDrawerView.class.getSimpleName();

  @BindView(R.id.layout_single_organization)
  LinearLayout mSingleOrganization;
  @BindView(R.id.layout_multiple_organization)
  LinearLayout mMultipleOrganization;
  @BindView(R.id.tv_organization_name)
  TextView tvOrganizationName;
  @BindView(R.id.tv_organization_about)
  TextView tvOrganizationAbout;

  // main objects
  private AQuery aQuery;
  private final RxBinderUtil rxBinderUtil = new RxBinderUtil(this);

  private NavigationDrawerViewModel viewModel;

  public NavigationDrawerView(Context context) {
    super(context);
    this.aQuery = new AQuery(getContext());
  }

  public NavigationDrawerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.aQuery = new AQuery(getContext());
  }

  public NavigationDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.aQuery = new AQuery(getContext());
  }


  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
  }

  public void setViewModel(NavigationDrawerViewModel viewModel) {
    this.viewModel = viewModel;
    // Clearing before rebinding stops an old view model from driving this view, and a null
    // argument simply leaves it unbound.
    this.rxBinderUtil.clear();
    if (this.viewModel != null) {
      rxBinderUtil.bindProperty(this.viewModel.getOrganization(), this::setOrganization);
      rxBinderUtil.bindProperty(this.viewModel.isMultiOrganization(), this::initView);
    }
  }

  public void initView(boolean multiOrganization) {
    // Exactly one layout is visible: true shows the multiple layout and hides the single one, and
    // false does the reverse.
    mSingleOrganization.setVisibility(multiOrganization ? GONE : VISIBLE);
    mMultipleOrganization.setVisibility(multiOrganization ? VISIBLE : GONE);
  }

  public void setOrganization(final Organization organization) {
    // A null or invalid organization leaves the previously shown text in place instead of clearing
    // it.
    if (organization != null && organization.isValid()) {
      tvOrganizationName.setText(organization.getName());
      tvOrganizationAbout.setText(organization.getAbout());
    }
  }
}
