/*
 * Holds the fragment_bs_minogashi root together with its one required child, a
 * FragmentContainerView that a fragment can be placed into. inflate builds the tree and hands it
 * to bind. bind either returns a complete binding or throws a NullPointerException that names the
 * missing id.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

public final class FragmentBsMinogashiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView minogashiListView;

  private FragmentBsMinogashiBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView minogashiListView) {
    this.rootView = rootView;
    this.minogashiListView = minogashiListView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBsMinogashiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBsMinogashiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view; the addView below does it instead,
    // only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_bs_minogashi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBsMinogashiBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the lookup so that, if the break is taken, the resource name built after
      // the block refers to this view.
      id = R.id.minogashi_list_view;
      FragmentContainerView minogashiListView = ViewBindings.findChildViewById(rootView, id);
      if (minogashiListView == null) {
        break missingId;
      }

      // The root itself is cast rather than looked up, so a layout whose root is not a
      // ConstraintLayout fails here with ClassCastException.
      return new FragmentBsMinogashiBinding((ConstraintLayout) rootView, minogashiListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
