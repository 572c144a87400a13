/*
 * Wraps the fragment_buy_product layout, whose only bound child is the web_top_container
 * FragmentContainerView. inflate creates the tree and defers to bind. bind checks for the
 * container and either returns the binding or throws with the missing id's name.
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

public final class FragmentBuyProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView webTopContainer;

  private FragmentBuyProductBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentBuyProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBuyProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view by itself. When attachToParent is true, the view is added
    // explicitly below, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_buy_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuyProductBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit for failures: a null lookup breaks out to the throw,
    // and the return is reached only when the container exists.
    missingId: {
      id = R.id.web_top_container;
      FragmentContainerView webTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (webTopContainer == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top-level element is a ConstraintLayout; any other
      // type throws ClassCastException.
      return new FragmentBuyProductBinding((ConstraintLayout) rootView, webTopContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
