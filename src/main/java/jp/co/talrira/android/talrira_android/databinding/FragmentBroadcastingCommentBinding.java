/*
 * Binds a fragment_broadcasting_comment layout: inflate builds the tree, and bind checks that its
 * two required children, a header image view and a fragment container, exist before returning a
 * binding that holds them with the ConstraintLayout root.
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
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView;

public final class FragmentBroadcastingCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TalriraNetworkImageView header;

  @NonNull
  public final FragmentContainerView webTopContainer;

  private FragmentBroadcastingCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TalriraNetworkImageView header, @NonNull FragmentContainerView webTopContainer) {
    this.rootView = rootView;
    this.header = header;
    this.webTopContainer = webTopContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBroadcastingCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBroadcastingCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attachment returns the layout's own root; adding it to parent afterwards
    // keeps that root for bind and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_broadcasting_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBroadcastingCommentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // header is checked first, so if both children are missing, the message names header rather
      // than web_top_container.
      id = R.id.header;
      TalriraNetworkImageView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.web_top_container;
      FragmentContainerView webTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (webTopContainer == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout; any other root
      // class throws ClassCastException.
      return new FragmentBroadcastingCommentBinding((ConstraintLayout) rootView, header,
          webTopContainer);
    }
    // For a missing web_top_container, the name from getResourceName ends in id/web_top_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
