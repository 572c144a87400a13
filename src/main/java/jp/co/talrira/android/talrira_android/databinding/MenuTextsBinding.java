/*
 * Binds the menu_texts layout, a FrameLayout root holding an ImageView and the menu_text TextView,
 * into typed fields. Inflate, optionally attach, then bind looks up imageView6 and menu_text in
 * that order and throws naming the first one missing.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

public final class MenuTextsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final TextView menuText;

  private MenuTextsBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView6,
      @NonNull TextView menuText) {
    this.rootView = rootView;
    this.imageView6 = imageView6;
    this.menuText = menuText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuTextsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuTextsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is a separate addView after inflating with attachToRoot false, so bind always
    // receives the layout's own FrameLayout rather than the parent. A true flag with a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.menu_texts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuTextsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.menu_text;
      TextView menuText = ViewBindings.findChildViewById(rootView, id);
      if (menuText == null) {
        break missingId;
      }

      // Both IDs resolved to views of the declared types, so only the FrameLayout cast of the root
      // can still fail here.
      return new MenuTextsBinding((FrameLayout) rootView, imageView6, menuText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
