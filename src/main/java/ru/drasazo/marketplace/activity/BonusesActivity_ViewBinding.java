/*
 * Binds BonusesActivity's bonus list view to its field and clears it again on unbind.
 */
package ru.drasazo.marketplace.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class BonusesActivity_ViewBinding implements Unbinder {
  private BonusesActivity target;

  public BonusesActivity_ViewBinding(BonusesActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the id is missing from the source view or has
    // another type.
    target.mListBonuses = Utils.findRequiredViewAsType(source, R.id.list_bonuses, "field 'mListBonuses'", ListView.class);
  }

  @Override
  public void unbind() {
    BonusesActivity target = this.target;
    // The target is cleared first, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListBonuses = null;
  }
}
