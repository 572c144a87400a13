/*
 * Binds the fragment_sub_header_content layout, a ConstraintLayout whose one required child is a
 * container that hosts a fragment. inflate builds the tree and hands it to bind, which throws a
 * NullPointerException naming web_top_container if that child is absent.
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

/**
 * Helper class for looking up views in a Layout.
 */
public final class FragmentSubHeaderContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView webTopContainer;

  private FragmentSubHeaderContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView webTopContainer) {
    this.rootView = rootView;
    this.webTopContainer = webTopContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubHeaderContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubHeaderContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root; adding it by hand needs
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_sub_header_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubHeaderContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only lookup in the block, so id always holds this value when the code after the block
      // runs.
      id = R.id.web_top_container;
      FragmentContainerView webTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (webTopContainer == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root.
      return new FragmentSubHeaderContentBinding((ConstraintLayout) rootView, webTopContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
