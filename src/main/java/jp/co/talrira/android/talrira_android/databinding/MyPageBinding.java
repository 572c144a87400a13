/*
 * Binds the my_page layout, whose RelativeLayout root is also exposed as
 * containerMyPageIconRelativeLayout, together with its icon_my_page ImageView. bind casts the root
 * first, then looks up the single child and throws with its ID if it is absent.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

public final class MyPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind assigns both from one cast, so any change made through one is
   * seen through the other.
   */
  @NonNull
  public final RelativeLayout containerMyPageIconRelativeLayout;

  @NonNull
  public final ImageView iconMyPage;

  private MyPageBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerMyPageIconRelativeLayout, @NonNull ImageView iconMyPage) {
    this.rootView = rootView;
    this.containerMyPageIconRelativeLayout = containerMyPageIconRelativeLayout;
    this.iconMyPage = iconMyPage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.my_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyPageBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The root is its own container view, so it is cast rather than searched, because
      // findChildViewById would not match the root itself. A root that is not a RelativeLayout
      // throws ClassCastException here, before any child lookup.
      RelativeLayout containerMyPageIconRelativeLayout = (RelativeLayout) rootView;

      id = R.id.icon_my_page;
      ImageView iconMyPage = ViewBindings.findChildViewById(rootView, id);
      if (iconMyPage == null) {
        break missingId;
      }

      return new MyPageBinding((RelativeLayout) rootView, containerMyPageIconRelativeLayout,
          iconMyPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
