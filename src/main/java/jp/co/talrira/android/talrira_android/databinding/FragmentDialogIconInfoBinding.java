/*
 * Binds the fragment_dialog_icon_info layout: a close button, a FragmentContainerView for content,
 * and the root FrameLayout exposed a second time as outSide. inflate builds the tree and calls
 * bind. bind resolves close_player and then icon_info_container, and throws with the name of the
 * first one that is missing. The root is not looked up by id; it is cast and reused, so outSide
 * and getRoot() return the same view.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

public final class FragmentDialogIconInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closePlayer;

  @NonNull
  public final FragmentContainerView iconInfoContainer;

  /**
   * This field holds the root view itself, so listeners set on it act on the whole dialog area
   * rather than on a separate child.
   */
  @NonNull
  public final FrameLayout outSide;

  private FragmentDialogIconInfoBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView closePlayer, @NonNull FragmentContainerView iconInfoContainer,
      @NonNull FrameLayout outSide) {
    this.rootView = rootView;
    this.closePlayer = closePlayer;
    this.iconInfoContainer = iconInfoContainer;
    this.outSide = outSide;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogIconInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogIconInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation leaves attaching to the branch below, which calls addView only when attachToParent
    // is true and needs parent to be non-null then.
    View root = inflater.inflate(R.layout.fragment_dialog_icon_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogIconInfoBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view being looked up. If close_player is found but icon_info_container is not,
    // the exception names icon_info_container.
    missingId: {
      id = R.id.close_player;
      ImageView closePlayer = ViewBindings.findChildViewById(rootView, id);
      if (closePlayer == null) {
        break missingId;
      }

      id = R.id.icon_info_container;
      FragmentContainerView iconInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconInfoContainer == null) {
        break missingId;
      }

      // The lookups search only below the root, so the root itself is cast instead. A root that is
      // not a FrameLayout throws ClassCastException.
      FrameLayout outSide = (FrameLayout) rootView;

      return new FragmentDialogIconInfoBinding((FrameLayout) rootView, closePlayer,
          iconInfoContainer, outSide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
