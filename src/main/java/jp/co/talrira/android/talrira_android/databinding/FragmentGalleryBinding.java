package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

/**
 * A view binding class for layout/fragment_gallery.xml
 */
public final class FragmentGalleryBinding implements ViewBinding {

  @NonNull

  private final ConstraintLayout rootView;

  /**
   * A view binding field for R.id.text_gallery
   */
  @NonNull
  public final TextView textGallery;

  // Use this constructor to specify a view explicitly
  private FragmentGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textGallery) {
    this.rootView = rootView;

    this.textGallery = textGallery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout/fragment_gallery.
   * The view will not be attached to a parent view.
   */
  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return FragmentGalleryBinding.inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of layout/fragment_gallery.
   * @param root the parent view; the inflated view is added to it when attachToRoot is true.
   */
  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Root is passed only for its layout parameters. Because attachToRoot is false here, inflate
    // does not add the view, and it is added at most once, below.
    final View view = inflater.inflate(R.layout.fragment_gallery, root, false);
    if (attachToRoot) {
      // If attachToRoot is true, root must be non-null or this throws NullPointerException.
      root.addView(view);
    }
    return FragmentGalleryBinding.bind(view);
  }

  /** Binds views in a view hierarchy to the specified ViewBinding. */
  @NonNull
  public static FragmentGalleryBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup, so the failure path can name the view that was missing.
    missingId: {
      id = R.id.text_gallery;
      // A view under this ID that is not a TextView throws ClassCastException here instead of
      // breaking out.
      TextView textGallery = ViewBindings.findChildViewById(rootView, id);
      if (textGallery == null) {
        break missingId;
      }

      // This throws ClassCastException unless the layout root is a ConstraintLayout.
      return new FragmentGalleryBinding((ConstraintLayout) rootView, textGallery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
