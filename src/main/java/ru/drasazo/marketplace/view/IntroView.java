/*
 * Hosts the intro pager with back, forward and done buttons and a tab strip tied to the same
 * pager. The selected page is sent to the view model's setPagerPosition, and the view model's
 * pager position property is bound back to updateButtons, so button visibility follows the page
 * through that round trip. Forward and back step the pager by one page; done, or an adapter with
 * no pages, finishes the intro through the view model.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.util.RxBinderUtil;
import ru.drasazo.marketplace.viewmodel.IntroViewModel;

/**
 * Usage: use {@link #setPagerAdapter(FragmentPagerAdapter)}
 */
public class IntroView extends FrameLayout {
    private static final String TAG = IntroView.class.getSimpleName();

    @BindView(R.id.iv_intro_back) ImageView ivBack;
    @BindView(R.id.iv_intro_forward) ImageView ivForward;
    @BindView(R.id.iv_intro_done) ImageView ivDone;
    @BindView(R.id.vp_intro_content) ViewPager vpContent;
    @BindView(R.id.layout_intro_smart_tab) SmartTabLayout layoutTabs;

    private IntroViewModel viewModel;
    /**
     * Holds the pager-position binding made in setViewModel and is cleared on each call to it.
     */
    private final RxBinderUtil rxBinderUtil;

    public IntroView(Context context) {
        super(context);
        rxBinderUtil = new RxBinderUtil(this);
    }

    public IntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rxBinderUtil = new RxBinderUtil(this);
    }

    public IntroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rxBinderUtil = new RxBinderUtil(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        // Added at inflation and reads viewModel on every selection, so page changes are not
        // reported until a view model is set.
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (viewModel != null) {
                    viewModel.setPagerPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    public void setPagerAdapter(FragmentPagerAdapter pagerAdapter) {
        vpContent.setAdapter(pagerAdapter);
        layoutTabs.setViewPager(vpContent);
    }

    /**
     * This ViewModel must have its pagerAdapter set up before using this
     */
    public void setViewModel(IntroViewModel introViewModel) {
        viewModel = introViewModel;

        rxBinderUtil.clear();

        if (viewModel != null) {
            // set positions
            rxBinderUtil.bindProperty(viewModel.getPagerPosition(), this::updateButtons);
        }
    }

    /**
     * Trace with three pages: position 0 shows forward and hides back, 1 shows forward and back, 2
     * swaps forward for done and hides back. Returns early with no adapter or an out-of-range
     * position.
     */
    public void updateButtons(int position) {
        // check if null
        if (vpContent.getAdapter() == null) {
            return;
        }
        int numPages = vpContent.getAdapter().getCount();
        // An empty adapter ends the intro straight away.
        if (numPages == 0) {
            viewModel.doneIntro();
            return;
        }
        // check if in bounds
        if(position < 0 || position >= numPages) {
            return;
        }
        // From here numPages holds the last page index.
        numPages--;
        // if last page, forward becomes done
        if (position == numPages) {
            ivForward.setVisibility(GONE);
            ivDone.setVisibility(VISIBLE);
        } else {
            ivDone.setVisibility(GONE);
            ivForward.setVisibility(VISIBLE);
        }
        // on first and last page, keep back hidden
        if (position == 0 || position == numPages) {
            ivBack.setVisibility(GONE);
        } else {
            ivBack.setVisibility(VISIBLE);
        }
    }

    @OnClick public void forwardIntro() {
        // ViewPager clamps the index, so forward on the last page or back on the first leaves the
        // page as it is.
        vpContent.setCurrentItem(vpContent.getCurrentItem()+1);
    }

    @OnClick public void backIntro() {
        vpContent.setCurrentItem(vpContent.getCurrentItem()-1);
    }

    @OnClick public void doneIntro() {
        if (viewModel != null) {
            viewModel.doneIntro();
        }
    }
}
