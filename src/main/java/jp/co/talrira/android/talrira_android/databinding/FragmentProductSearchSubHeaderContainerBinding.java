/*
 * Binds the sub-header layout: inflate builds the tree from
 * R.layout.fragment_product_search_sub_header_container, and bind looks up a ViewPager2 and a
 * TabLayout by ID. It returns them, with the LinearLayout root, in final fields. Both views are
 * required, and contents_select is checked before sub_header_tab_layout, so bind throws naming the
 * first of the two it cannot find.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import jp.co.talrira.android.talrira_android.R;

public final class FragmentProductSearchSubHeaderContainerBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; it has the LinearLayout type that the cast in bind requires.
   */
  private final LinearLayout rootView;

  public final ViewPager2 contentsSelect;

  public final TabLayout subHeaderTabLayout;

  private FragmentProductSearchSubHeaderContainerBinding(LinearLayout rootView,
      ViewPager2 contentsSelect, TabLayout subHeaderTabLayout) {
    this.rootView = rootView;
    this.contentsSelect = contentsSelect;
    this.subHeaderTabLayout = subHeaderTabLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentProductSearchSubHeaderContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentProductSearchSubHeaderContainerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only, and the view is attached below when requested.
    // Passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_product_search_sub_header_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentProductSearchSubHeaderContainerBinding bind(View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.contents_select;
      // The generic lookup is cast to the declared type at this assignment. A view of another
      // class under this ID throws ClassCastException instead of taking the break path.
      ViewPager2 contentsSelect = ViewBindings.findChildViewById(rootView, id);
      if (contentsSelect == null) {
        break missingId;
      }

      id = R.id.sub_header_tab_layout;
      TabLayout subHeaderTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (subHeaderTabLayout == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; a root that is not a LinearLayout fails the cast
      // here.
      return new FragmentProductSearchSubHeaderContainerBinding((LinearLayout) rootView,
          contentsSelect, subHeaderTabLayout);
    }
    // id holds the ID whose lookup broke out, for example sub_header_tab_layout when only the
    // pager was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
