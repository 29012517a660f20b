/*
 * Connects a MenuAdapter.MenuViewHolder's text and container fields to the views with matching ids
 * under the given root, and sets them back to null on unbind. The constructor fills both fields in
 * one step, and unbind can succeed only once.
 */
package com.velvenex.radiomarcacadiz.modules.main.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvenex.radiomarcacadiz.R;

public class MenuAdapter$MenuViewHolder_ViewBinding implements Unbinder {
  private MenuAdapter.MenuViewHolder target;

  public MenuAdapter$MenuViewHolder_ViewBinding(MenuAdapter.MenuViewHolder target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws an exception naming the field when the id is not found
    // or the view is of another type.
    target.menuItem = Utils.findRequiredViewAsType(source, R.id.menuItemTextView, "field 'menuItem'", TextView.class);
    target.menuItemContainer = Utils.findRequiredViewAsType(source, R.id.menuItemContainer, "field 'menuItemContainer'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    MenuAdapter.MenuViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuItem = null;
    target.menuItemContainer = null;
  }
}
