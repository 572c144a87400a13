/*
 * Holds typed references to the five required views of the activity_main_ec layout, whose root is
 * a ConstraintLayout. Both inflate overloads inflate the layout and then call bind, and a caller
 * with an already inflated tree can call bind directly. bind either finds every view and builds
 * the object through the private constructor, or throws, naming the first ID it could not find.
 * All fields are final, so a binding never changes after bind returns.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import jp.co.talrira.android.talrira_android.R;

public final class ActivityMainEcBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomGrayLine;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final ImageButton goBs;

  @NonNull
  public final FragmentContainerView updateContainer;

  @NonNull
  public final FragmentContainerView webTopContainer;

  private ActivityMainEcBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomGrayLine,
      @NonNull BottomNavigationView bottomNavigation, @NonNull ImageButton goBs,
      @NonNull FragmentContainerView updateContainer,
      @NonNull FragmentContainerView webTopContainer) {
    this.rootView = rootView;
    this.bottomGrayLine = bottomGrayLine;
    this.bottomNavigation = bottomNavigation;
    this.goBs = goBs;
    this.updateContainer = updateContainer;
    this.webTopContainer = webTopContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainEcBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a root with no parent and no attachment, so the inflated root gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainEcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false in the inflater call and is done by hand below, so a caller
    // passing attachToParent true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.activity_main_ec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainEcBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Views are checked in this fixed order, so if both bottom_navigation and go_bs are absent,
    // only bottom_navigation is reported.
    missingId: {
      id = R.id.bottom_gray_line;
      View bottomGrayLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomGrayLine == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.go_bs;
      ImageButton goBs = ViewBindings.findChildViewById(rootView, id);
      if (goBs == null) {
        break missingId;
      }

      id = R.id.update_container;
      FragmentContainerView updateContainer = ViewBindings.findChildViewById(rootView, id);
      if (updateContainer == null) {
        break missingId;
      }

      id = R.id.web_top_container;
      FragmentContainerView webTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (webTopContainer == null) {
        break missingId;
      }

      return new ActivityMainEcBinding((ConstraintLayout) rootView, bottomGrayLine,
          bottomNavigation, goBs, updateContainer, webTopContainer);
    }
    // Reached only through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
