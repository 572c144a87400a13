/*
 * Gives typed access to the header image and the product list of the fragment_broadcasting_product
 * layout, so callers avoid repeated id lookups. Both inflate overloads build the view tree and
 * pass it to bind. bind can also be called on its own for a tree inflated elsewhere. It finds each
 * required child by id and returns a binding only if every one is present; otherwise it throws,
 * naming the missing view. Every field is final and set once, so a binding stays tied to the tree
 * it was built from.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView;

public final class FragmentBroadcastingProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TalriraNetworkImageView header;

  @NonNull
  public final RecyclerView productList;

  private FragmentBroadcastingProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull TalriraNetworkImageView header, @NonNull RecyclerView productList) {
    this.rootView = rootView;
    this.header = header;
    this.productList = productList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBroadcastingProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBroadcastingProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated with attachToParent false, so parent only supplies layout params.
    // Attaching is done by hand below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_broadcasting_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBroadcastingProductBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up. When a break leaves this block, the message below
    // names the first view that was absent. For example, if header exists but product_list does
    // not, the error names product_list.
    missingId: {
      id = R.id.header;
      TalriraNetworkImageView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.product_list;
      RecyclerView productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentBroadcastingProductBinding((ConstraintLayout) rootView, header,
          productList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
