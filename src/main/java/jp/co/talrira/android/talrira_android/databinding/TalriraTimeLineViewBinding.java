/*
 * Binds the talrira_time_line_view layout by looking each view up under a given root instead of
 * keeping a freshly inflated root of its own. inflate adds the layout's views to the caller's
 * parent and then calls bind on that parent, so the parent becomes the binding's root. bind may
 * also be called directly on any view that already holds these ids. bind checks the ids one at a
 * time in a fixed order, then either passes all 59 results, positionally, to the private
 * constructor or throws naming the first id it could not find.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;

import jp.co.talrira.android.talrira_android.R;

/**
 * Holds direct references to the 29 time rows, their 29 labels and the timeLine container of the
 * talrira_time_line_view layout, so callers need no view lookups of their own. An instance only
 * comes from bind, which fails before construction if any of the 59 views is absent, so every
 * public field is non-null for the life of the binding.
 */
public final class TalriraTimeLineViewBinding implements ViewBinding {
     /**
      * Whatever view bind received; after inflate this is the caller's parent ViewGroup, so
      * getRoot returns a container this binding did not create and which may hold other children
      * besides these views.
      */
     @NonNull
  private final View rootView;

   /**
    * The 29 row containers, numbered 0 through 28, are declared in string order of their names
    * (time0, time1, time10 … time19, time2, time20 …), not numeric order. The constructor
    * parameters and the argument list in bind follow the same order, and because all are
    * LinearLayout, a swapped pair would compile and silently bind the wrong row.
    */
   @NonNull
  public final LinearLayout time0;

   @NonNull
  public final LinearLayout time1;

   @NonNull
  public final LinearLayout time10;

   @NonNull
  public final LinearLayout time11;

   @NonNull
  public final LinearLayout time12;

   @NonNull
  public final LinearLayout time13;

   @NonNull
  public final LinearLayout time14;

   @NonNull
  public final LinearLayout time15;

   @NonNull
  public final LinearLayout time16;

   @NonNull
  public final LinearLayout time17;

   @NonNull
  public final LinearLayout time18;

   @NonNull
  public final LinearLayout time19;

   /**
    * time2 follows time19 here because of that string ordering; a new row such as time29 would
    * belong after time28 and before time3 in the field list, the constructor, and both the lookups
    * and the constructor call in bind.
    */
   @NonNull
  public final LinearLayout time2;

   @NonNull
  public final LinearLayout time20;

   @NonNull
  public final LinearLayout time21;

   @NonNull
  public final LinearLayout time22;

   @NonNull
  public final LinearLayout time23;

   @NonNull
  public final LinearLayout time24;

   @NonNull
  public final LinearLayout time25;

   @NonNull
  public final LinearLayout time26;

   @NonNull
  public final LinearLayout time27;

   @NonNull
  public final LinearLayout time28;

   @NonNull
  public final LinearLayout time3;

   @NonNull
  public final LinearLayout time4;

   @NonNull
  public final LinearLayout time5;

   @NonNull
  public final LinearLayout time6;

   @NonNull
  public final LinearLayout time7;

   @NonNull
  public final LinearLayout time8;

   @NonNull
  public final LinearLayout time9;

   /**
    * Looked up by its own id, time_line, in the same way as the rows; nothing in this class checks
    * that the rows sit inside it, so that nesting depends only on the layout resource.
    */
   @NonNull
  public final LinearLayout timeLine;

   /**
    * The 29 labels share the numbering of the rows, but the binding keeps no link between txtTimeN
    * and timeN beyond the name; code that pairs them must do so by index itself.
    */
   @NonNull
  public final TextView txtTime0;

   @NonNull
  public final TextView txtTime1;

   @NonNull
  public final TextView txtTime10;

   @NonNull
  public final TextView txtTime11;

   @NonNull
  public final TextView txtTime12;

   @NonNull
  public final TextView txtTime13;

   @NonNull
  public final TextView txtTime14;

   @NonNull
  public final TextView txtTime15;

   @NonNull
  public final TextView txtTime16;

   @NonNull
  public final TextView txtTime17;

   @NonNull
  public final TextView txtTime18;

   @NonNull
  public final TextView txtTime19;

   /**
    * txtTime2 follows txtTime19 here, the same string ordering as the rows, so label numbers and
    * field positions do not line up numerically.
    */
   @NonNull
  public final TextView txtTime2;

   @NonNull
  public final TextView txtTime20;

   @NonNull
  public final TextView txtTime21;

   @NonNull
  public final TextView txtTime22;

   @NonNull
  public final TextView txtTime23;

   @NonNull
  public final TextView txtTime24;

   @NonNull
  public final TextView txtTime25;

   @NonNull
  public final TextView txtTime26;

   @NonNull
  public final TextView txtTime27;

   @NonNull
  public final TextView txtTime28;

   @NonNull
  public final TextView txtTime3;

   @NonNull
  public final TextView txtTime4;

   @NonNull
  public final TextView txtTime5;

   @NonNull
  public final TextView txtTime6;

   @NonNull
  public final TextView txtTime7;

   @NonNull
  public final TextView txtTime8;

   @NonNull
  public final TextView txtTime9;

  /**
   * Private, so an instance exists only through bind, which calls this after every lookup has
   * returned a view. The parameters are positional and must stay in the same order as the fields
   * and the call in bind, 60 in all counting the root.
   */
  private TalriraTimeLineViewBinding( @NonNull View rootView,
       @NonNull LinearLayout time0,  @NonNull LinearLayout time1,
       @NonNull LinearLayout time10,  @NonNull LinearLayout time11,
       @NonNull LinearLayout time12,  @NonNull LinearLayout time13,
       @NonNull LinearLayout time14,  @NonNull LinearLayout time15,
       @NonNull LinearLayout time16,  @NonNull LinearLayout time17,
       @NonNull LinearLayout time18,  @NonNull LinearLayout time19,
       @NonNull LinearLayout time2,  @NonNull LinearLayout time20,
       @NonNull LinearLayout time21,  @NonNull LinearLayout time22,
       @NonNull LinearLayout time23,  @NonNull LinearLayout time24,
       @NonNull LinearLayout time25,  @NonNull LinearLayout time26,
       @NonNull LinearLayout time27,  @NonNull LinearLayout time28,
       @NonNull LinearLayout time3,  @NonNull LinearLayout time4,
       @NonNull LinearLayout time5,  @NonNull LinearLayout time6,
       @NonNull LinearLayout time7,  @NonNull LinearLayout time8,
       @NonNull LinearLayout time9,  @NonNull LinearLayout timeLine,
       @NonNull TextView txtTime0,  @NonNull TextView txtTime1,
       @NonNull TextView txtTime10,  @NonNull TextView txtTime11,
       @NonNull TextView txtTime12,  @NonNull TextView txtTime13,
       @NonNull TextView txtTime14,  @NonNull TextView txtTime15,
       @NonNull TextView txtTime16,  @NonNull TextView txtTime17,
       @NonNull TextView txtTime18,  @NonNull TextView txtTime19,
       @NonNull TextView txtTime2,  @NonNull TextView txtTime20,
       @NonNull TextView txtTime21,  @NonNull TextView txtTime22,
       @NonNull TextView txtTime23,  @NonNull TextView txtTime24,
       @NonNull TextView txtTime25,  @NonNull TextView txtTime26,
       @NonNull TextView txtTime27,  @NonNull TextView txtTime28,
       @NonNull TextView txtTime3,  @NonNull TextView txtTime4,
       @NonNull TextView txtTime5,  @NonNull TextView txtTime6,
       @NonNull TextView txtTime7,  @NonNull TextView txtTime8,
       @NonNull TextView txtTime9) {
    // Plain assignments with no checks of their own; the non-null guarantee of each field rests on
    // bind having rejected null lookups before this point.
    this.rootView = rootView;
    this.time0 = time0;
    this.time1 = time1;
    this.time10 = time10;
    this.time11 = time11;
    this.time12 = time12;
    this.time13 = time13;
    this.time14 = time14;
    this.time15 = time15;
    this.time16 = time16;
    this.time17 = time17;
    this.time18 = time18;
    this.time19 = time19;
    this.time2 = time2;
    this.time20 = time20;
    this.time21 = time21;
    this.time22 = time22;
    this.time23 = time23;
    this.time24 = time24;
    this.time25 = time25;
    this.time26 = time26;
    this.time27 = time27;
    this.time28 = time28;
    this.time3 = time3;
    this.time4 = time4;
    this.time5 = time5;
    this.time6 = time6;
    this.time7 = time7;
    this.time8 = time8;
    this.time9 = time9;
    // timeLine is assigned between the last row (time9) and the first label (txtTime0), matching
    // its place in the parameter list.
    this.timeLine = timeLine;
    this.txtTime0 = txtTime0;
    this.txtTime1 = txtTime1;
    this.txtTime10 = txtTime10;
    this.txtTime11 = txtTime11;
    this.txtTime12 = txtTime12;
    this.txtTime13 = txtTime13;
    this.txtTime14 = txtTime14;
    this.txtTime15 = txtTime15;
    this.txtTime16 = txtTime16;
    this.txtTime17 = txtTime17;
    this.txtTime18 = txtTime18;
    this.txtTime19 = txtTime19;
    this.txtTime2 = txtTime2;
    this.txtTime20 = txtTime20;
    this.txtTime21 = txtTime21;
    this.txtTime22 = txtTime22;
    this.txtTime23 = txtTime23;
    this.txtTime24 = txtTime24;
    this.txtTime25 = txtTime25;
    this.txtTime26 = txtTime26;
    this.txtTime27 = txtTime27;
    this.txtTime28 = txtTime28;
    this.txtTime3 = txtTime3;
    this.txtTime4 = txtTime4;
    this.txtTime5 = txtTime5;
    this.txtTime6 = txtTime6;
    this.txtTime7 = txtTime7;
    this.txtTime8 = txtTime8;
    this.txtTime9 = txtTime9;
  }

  /**
   * Returns the root given to bind unchanged; for a binding built by inflate this is the parent
   * passed there, not a view from the layout itself.
   */
  @Override
   @NonNull
  public View getRoot() {
    return rootView;
  }

   /**
    * This overload has no attachToParent flag: the layout is always added to parent, and parent
    * must therefore be non-null.
    */
   @NonNull
  public static TalriraTimeLineViewBinding inflate( @NonNull LayoutInflater inflater,
       @NonNull ViewGroup parent) {
    // @NonNull is only an annotation and is not enforced at runtime, so this check makes a null
    // parent fail at once with a NullPointerException whose message is "parent", before any
    // inflation.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate with a non-null root attaches the inflated views to parent; its
    // return value is ignored because the views are reached through the lookups in bind instead.
    inflater.inflate(R.layout.talrira_time_line_view, parent);
    // Binding against parent rather than an inflated root means the lookups search the parent's
    // descendants. If parent already held views with these ids, for example from an earlier call,
    // which instance gets bound is up to the lookup's search order.
    return bind(parent);
  }

   /**
    * Takes the root as a plain View with no cast, so its type is not fixed; what bind needs is
    * that all 59 ids can be found below it.
    */
   @NonNull
  public static TalriraTimeLineViewBinding bind( @NonNull View rootView) {
    // The first view that cannot be found leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in the same string order as the fields. For example, if both time_2 and time_3
      // were absent, id still holds time_2 at the break, because time_2 is checked 13th and time_3
      // 23rd, so only time_2 is reported.
      id = R.id.time_0;
      // Each lookup is typed by the local variable it is assigned to; if the view with this id had
      // a different class, the assignment would fail with a ClassCastException rather than
      // reaching the missing-view error.
      LinearLayout time0 = ViewBindings.findChildViewById(rootView, id);
      if (time0 == null) {
        break missingId;
      }

      id = R.id.time_1;
      LinearLayout time1 = ViewBindings.findChildViewById(rootView, id);
      if (time1 == null) {
        break missingId;
      }

      id = R.id.time_10;
      LinearLayout time10 = ViewBindings.findChildViewById(rootView, id);
      if (time10 == null) {
        break missingId;
      }

      id = R.id.time_11;
      LinearLayout time11 = ViewBindings.findChildViewById(rootView, id);
      if (time11 == null) {
        break missingId;
      }

      id = R.id.time_12;
      LinearLayout time12 = ViewBindings.findChildViewById(rootView, id);
      if (time12 == null) {
        break missingId;
      }

      id = R.id.time_13;
      LinearLayout time13 = ViewBindings.findChildViewById(rootView, id);
      if (time13 == null) {
        break missingId;
      }

      id = R.id.time_14;
      LinearLayout time14 = ViewBindings.findChildViewById(rootView, id);
      if (time14 == null) {
        break missingId;
      }

      id = R.id.time_15;
      LinearLayout time15 = ViewBindings.findChildViewById(rootView, id);
      if (time15 == null) {
        break missingId;
      }

      id = R.id.time_16;
      LinearLayout time16 = ViewBindings.findChildViewById(rootView, id);
      if (time16 == null) {
        break missingId;
      }

      id = R.id.time_17;
      LinearLayout time17 = ViewBindings.findChildViewById(rootView, id);
      if (time17 == null) {
        break missingId;
      }

      id = R.id.time_18;
      LinearLayout time18 = ViewBindings.findChildViewById(rootView, id);
      if (time18 == null) {
        break missingId;
      }

      id = R.id.time_19;
      LinearLayout time19 = ViewBindings.findChildViewById(rootView, id);
      if (time19 == null) {
        break missingId;
      }

      id = R.id.time_2;
      LinearLayout time2 = ViewBindings.findChildViewById(rootView, id);
      if (time2 == null) {
        break missingId;
      }

      id = R.id.time_20;
      LinearLayout time20 = ViewBindings.findChildViewById(rootView, id);
      if (time20 == null) {
        break missingId;
      }

      id = R.id.time_21;
      LinearLayout time21 = ViewBindings.findChildViewById(rootView, id);
      if (time21 == null) {
        break missingId;
      }

      id = R.id.time_22;
      LinearLayout time22 = ViewBindings.findChildViewById(rootView, id);
      if (time22 == null) {
        break missingId;
      }

      id = R.id.time_23;
      LinearLayout time23 = ViewBindings.findChildViewById(rootView, id);
      if (time23 == null) {
        break missingId;
      }

      id = R.id.time_24;
      LinearLayout time24 = ViewBindings.findChildViewById(rootView, id);
      if (time24 == null) {
        break missingId;
      }

      id = R.id.time_25;
      LinearLayout time25 = ViewBindings.findChildViewById(rootView, id);
      if (time25 == null) {
        break missingId;
      }

      id = R.id.time_26;
      LinearLayout time26 = ViewBindings.findChildViewById(rootView, id);
      if (time26 == null) {
        break missingId;
      }

      id = R.id.time_27;
      LinearLayout time27 = ViewBindings.findChildViewById(rootView, id);
      if (time27 == null) {
        break missingId;
      }

      id = R.id.time_28;
      LinearLayout time28 = ViewBindings.findChildViewById(rootView, id);
      if (time28 == null) {
        break missingId;
      }

      id = R.id.time_3;
      LinearLayout time3 = ViewBindings.findChildViewById(rootView, id);
      if (time3 == null) {
        break missingId;
      }

      id = R.id.time_4;
      LinearLayout time4 = ViewBindings.findChildViewById(rootView, id);
      if (time4 == null) {
        break missingId;
      }

      id = R.id.time_5;
      LinearLayout time5 = ViewBindings.findChildViewById(rootView, id);
      if (time5 == null) {
        break missingId;
      }

      id = R.id.time_6;
      LinearLayout time6 = ViewBindings.findChildViewById(rootView, id);
      if (time6 == null) {
        break missingId;
      }

      id = R.id.time_7;
      LinearLayout time7 = ViewBindings.findChildViewById(rootView, id);
      if (time7 == null) {
        break missingId;
      }

      id = R.id.time_8;
      LinearLayout time8 = ViewBindings.findChildViewById(rootView, id);
      if (time8 == null) {
        break missingId;
      }

      id = R.id.time_9;
      LinearLayout time9 = ViewBindings.findChildViewById(rootView, id);
      if (time9 == null) {
        break missingId;
      }

      // time_line is checked after all 29 rows, so a missing row is reported before a missing
      // time_line even when both are absent.
      id = R.id.time_line;
      LinearLayout timeLine = ViewBindings.findChildViewById(rootView, id);
      if (timeLine == null) {
        break missingId;
      }

      // The labels are checked last; reaching this point means every row and time_line were found,
      // so a failure from here on names a txt_time id.
      id = R.id.txt_time_0;
      TextView txtTime0 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime0 == null) {
        break missingId;
      }

      id = R.id.txt_time_1;
      TextView txtTime1 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime1 == null) {
        break missingId;
      }

      id = R.id.txt_time_10;
      TextView txtTime10 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime10 == null) {
        break missingId;
      }

      id = R.id.txt_time_11;
      TextView txtTime11 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime11 == null) {
        break missingId;
      }

      id = R.id.txt_time_12;
      TextView txtTime12 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime12 == null) {
        break missingId;
      }

      id = R.id.txt_time_13;
      TextView txtTime13 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime13 == null) {
        break missingId;
      }

      id = R.id.txt_time_14;
      TextView txtTime14 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime14 == null) {
        break missingId;
      }

      id = R.id.txt_time_15;
      TextView txtTime15 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime15 == null) {
        break missingId;
      }

      id = R.id.txt_time_16;
      TextView txtTime16 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime16 == null) {
        break missingId;
      }

      id = R.id.txt_time_17;
      TextView txtTime17 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime17 == null) {
        break missingId;
      }

      id = R.id.txt_time_18;
      TextView txtTime18 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime18 == null) {
        break missingId;
      }

      id = R.id.txt_time_19;
      TextView txtTime19 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime19 == null) {
        break missingId;
      }

      // txt_time_2 is the 43rd lookup, right after txt_time_19, following the same string order.
      id = R.id.txt_time_2;
      TextView txtTime2 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime2 == null) {
        break missingId;
      }

      id = R.id.txt_time_20;
      TextView txtTime20 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime20 == null) {
        break missingId;
      }

      id = R.id.txt_time_21;
      TextView txtTime21 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime21 == null) {
        break missingId;
      }

      id = R.id.txt_time_22;
      TextView txtTime22 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime22 == null) {
        break missingId;
      }

      id = R.id.txt_time_23;
      TextView txtTime23 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime23 == null) {
        break missingId;
      }

      id = R.id.txt_time_24;
      TextView txtTime24 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime24 == null) {
        break missingId;
      }

      id = R.id.txt_time_25;
      TextView txtTime25 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime25 == null) {
        break missingId;
      }

      id = R.id.txt_time_26;
      TextView txtTime26 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime26 == null) {
        break missingId;
      }

      id = R.id.txt_time_27;
      TextView txtTime27 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime27 == null) {
        break missingId;
      }

      id = R.id.txt_time_28;
      TextView txtTime28 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime28 == null) {
        break missingId;
      }

      id = R.id.txt_time_3;
      TextView txtTime3 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime3 == null) {
        break missingId;
      }

      id = R.id.txt_time_4;
      TextView txtTime4 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime4 == null) {
        break missingId;
      }

      id = R.id.txt_time_5;
      TextView txtTime5 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime5 == null) {
        break missingId;
      }

      id = R.id.txt_time_6;
      TextView txtTime6 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime6 == null) {
        break missingId;
      }

      id = R.id.txt_time_7;
      TextView txtTime7 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime7 == null) {
        break missingId;
      }

      id = R.id.txt_time_8;
      TextView txtTime8 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime8 == null) {
        break missingId;
      }

      // txt_time_9 is the 59th and final lookup; only when it too is non-null does control reach
      // the constructor call below.
      id = R.id.txt_time_9;
      TextView txtTime9 = ViewBindings.findChildViewById(rootView, id);
      if (txtTime9 == null) {
        break missingId;
      }

      // Arguments go in the constructor's positional order, which is the lookup order with
      // rootView first; rootView is passed as a plain View, so any view type can serve as root.
      return new TalriraTimeLineViewBinding(rootView, time0, time1, time10, time11, time12, time13,
          time14, time15, time16, time17, time18, time19, time2, time20, time21, time22, time23,
          time24, time25, time26, time27, time28, time3, time4, time5, time6, time7, time8, time9,
          timeLine, txtTime0, txtTime1, txtTime10, txtTime11, txtTime12, txtTime13, txtTime14,
          txtTime15, txtTime16, txtTime17, txtTime18, txtTime19, txtTime2, txtTime20, txtTime21,
          txtTime22, txtTime23, txtTime24, txtTime25, txtTime26, txtTime27, txtTime28, txtTime3,
          txtTime4, txtTime5, txtTime6, txtTime7, txtTime8, txtTime9);
    }
    // Reached only through a break, when id holds the resource id of the missing view;
    // getResourceName turns it into the full resource name for the message. The local variable
    // shares its name with the block label, which Java allows since labels and variables live in
    // separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, so callers of bind or inflate
    // either get a binding with every field set or no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
