/*
 * Binds the fragment_view_pager layout: a FrameLayout holding a ViewPager2, a CircleIndicator3 and
 * an ImageButton. inflate builds the tree and passes it to bind, which resolves the three views in
 * a fixed order and throws a NullPointerException carrying the resource name of the first one that
 * is absent. All fields are final, so a binding keeps the views it was built with.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import jp.co.talrira.android.talrira_android.R;

import me.relex.circleindicator.CircleIndicator3;

/**
 * Helper class for looking up views in a Layout.
 */
public final class FragmentViewPagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleIndicator3 galleryScrollingIndicator;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final ViewPager2 walkThroughContentsViewPager;

  private FragmentViewPagerBinding(@NonNull FrameLayout rootView,
      @NonNull CircleIndicator3 galleryScrollingIndicator, @NonNull ImageButton imageButton,
      @NonNull ViewPager2 walkThroughContentsViewPager) {
    this.rootView = rootView;
    this.galleryScrollingIndicator = galleryScrollingIndicator;
    this.imageButton = imageButton;
    this.walkThroughContentsViewPager = walkThroughContentsViewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back; the manual addView then needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up first, so if both the indicator and the pager are absent, the error names
      // gallery_scrolling_indicator and the pager is never checked.
      id = R.id.gallery_scrolling_indicator;
      CircleIndicator3 galleryScrollingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (galleryScrollingIndicator == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.walk_through_contents_view_pager;
      ViewPager2 walkThroughContentsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (walkThroughContentsViewPager == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout, or bind throws ClassCastException after
      // all three lookups succeed.
      return new FragmentViewPagerBinding((FrameLayout) rootView, galleryScrollingIndicator,
          imageButton, walkThroughContentsViewPager);
    }
    // Reached only through a break; the id left by the failed lookup is turned into its full
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
