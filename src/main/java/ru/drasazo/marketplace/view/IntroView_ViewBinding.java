/*
 * Binds IntroView's three buttons, pager and tab strip by id from source and wires each button's
 * tap to backIntro, forwardIntro or doneIntro through debouncing listeners; unbind nulls the
 * fields and detaches the listeners. With one argument the intro view is its own source.
 */
package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import ru.drasazo.marketplace.R;

public class IntroView_ViewBinding implements Unbinder {
    private IntroView target;

    /**
     * The three button views are kept here because unbind nulls the matching target fields before
     * it detaches their click listeners.
     */
    private View backView;
    private View forwardView;
    private View doneView;

    public IntroView_ViewBinding(IntroView target) {
        this(target, target);
    }

    public IntroView_ViewBinding(final IntroView target, View source) {
        this.target = target;

        // One local is reused for the three buttons; each is found as a plain View, cast into its
        // field, stored and given its listener before the next lookup overwrites it.
        View view;
        view = Utils.findRequiredView(source, R.id.iv_intro_back, "field 'ivBack' and method 'backIntro'");
        target.ivBack = Utils.castView(view, R.id.iv_intro_back, "field 'ivBack'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backIntro();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_intro_forward, "field 'ivForward' and method 'forwardIntro'");
        target.ivForward = Utils.castView(view, R.id.iv_intro_forward, "field 'ivForward'", ImageView.class);
        forwardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forwardIntro();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_intro_done, "field 'ivDone' and method 'doneIntro'");
        target.ivDone = Utils.castView(view, R.id.iv_intro_done, "field 'ivDone'", ImageView.class);
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doneIntro();
            }
        });
        target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_intro_content, "field 'vpContent'", ViewPager.class);
        target.layoutTabs = Utils.findRequiredViewAsType(source, R.id.layout_intro_smart_tab, "field 'layoutTabs'", SmartTabLayout.class);
    }

    @Override
    public void unbind() {
        IntroView target = this.target;
        // Only the first unbind succeeds; target is nulled up front, so a repeat call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.ivForward = null;
        target.ivDone = null;
        target.vpContent = null;
        target.layoutTabs = null;

        // Clearing the listeners drops the buttons' references back to the intro view.
        backView.setOnClickListener(null);
        backView = null;
        forwardView.setOnClickListener(null);
        forwardView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
