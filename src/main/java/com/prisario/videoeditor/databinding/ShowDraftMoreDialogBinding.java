/*
 * Implements ViewBinding with only a CardView root field, which getRoot returns; the class
 * declares no inflate or bind method.
 */
package com.prisario.videoeditor.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class ShowDraftMoreDialogBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
