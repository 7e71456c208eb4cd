/*
 * Sets CategoryView's recyclerView from the view hierarchy when constructed and clears it again on
 * unbind.
 */
package ru.drasazo.marketplace.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

/**
 * Binds CategoryView's dish list by view ID.
 */
public class CategoryView_ViewBinding implements Unbinder {
    private CategoryView target;

    public CategoryView_ViewBinding(CategoryView target) {
        // The view is its own source, so the ID is searched among its own children.
        this(target, target);
    }

    public CategoryView_ViewBinding(CategoryView target, View source) {
        this.target = target;

        // Throws, naming the field, if the ID is missing or is not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CategoryView target = this.target;
        // target is nulled on the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
