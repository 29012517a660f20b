/*
 * Wires the fragment's textAddWhatsapp view to its onClickAddWhatsapp handler, then undoes that
 * wiring on unbind; the constructor must have run before unbind.
 */
package com.velvenex.radiomarcacadiz.modules.whatsapp;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenex.radiomarcacadiz.R;

public class WhatsappFragment_ViewBinding implements Unbinder
{
  private WhatsappFragment target;

  /**
   * Kept only so unbind can detach the listener it set.
   */
  private View textAddWhatsapp;

  public WhatsappFragment_ViewBinding (final WhatsappFragment target, View source)
  {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.textAddWhatsapp, "method 'onClickAddWhatsapp'");
    textAddWhatsapp = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick (View clicked)
      {
        target.onClickAddWhatsapp();
      }
    });
  }

  @Override
  public void unbind ()
  {
    // A null target marks bindings already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    textAddWhatsapp.setOnClickListener(null);
    textAddWhatsapp = null;
  }
}
