/*
 * Binds the fragment_web_only_sub_header_container layout, a LinearLayout holding a ViewPager2 and
 * a TabLayout, into one object with typed fields. inflate builds the view tree and hands it to
 * bind, and bind can also be given a tree inflated elsewhere. bind either returns a fully
 * populated object or throws, so callers never see a null field.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import jp.co.talrira.android.talrira_android.R;

public final class FragmentWebOnlySubHeaderContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 contentsSelect;

  @NonNull
  public final TabLayout subHeaderTabLayout;

  private FragmentWebOnlySubHeaderContainerBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager2 contentsSelect, @NonNull TabLayout subHeaderTabLayout) {
    this.rootView = rootView;
    this.contentsSelect = contentsSelect;
    this.subHeaderTabLayout = subHeaderTabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebOnlySubHeaderContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebOnlySubHeaderContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, parent supplies layout parameters during inflation; attachment happens
    // separately below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_web_only_sub_header_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebOnlySubHeaderContainerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block exits on the first null lookup; contents_select is checked before
    // sub_header_tab_layout, so if both are absent only contents_select is named.
    missingId: {
      id = R.id.contents_select;
      ViewPager2 contentsSelect = ViewBindings.findChildViewById(rootView, id);
      if (contentsSelect == null) {
        break missingId;
      }

      id = R.id.sub_header_tab_layout;
      TabLayout subHeaderTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (subHeaderTabLayout == null) {
        break missingId;
      }

      return new FragmentWebOnlySubHeaderContainerBinding((LinearLayout) rootView, contentsSelect,
          subHeaderTabLayout);
    }
    // getResourceName turns the integer id back into a readable name of the form
    // package:id/sub_header_tab_layout for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
