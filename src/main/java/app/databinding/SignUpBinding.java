/*
 * Binds the activity_sign_up layout, a RelativeLayout that contains a ViewPager2, a TabLayout and
 * a Toolbar. inflate builds the view tree detached, adds it to parent only when asked, and passes
 * the inflated root to bind. bind checks the three children in order and throws a
 * NullPointerException naming the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.garreno.teltalio.R;
import com.google.android.material.tabs.TabLayout;

public final class SignUpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same RelativeLayout as rootView, under a public name.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabDots;

  @NonNull
  public final Toolbar toolbar;

  private SignUpBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
      @NonNull ViewPager2 pager, @NonNull TabLayout tabDots, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.layout = layout;
    this.pager = pager;
    this.tabDots = tabDots;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attaching turned off, so the caller receives a root that is
    // not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Here parent is only a source of layout parameters. The false flag stops inflate from
    // attaching, so the method can return the inflated root itself.
    View root = inflater.inflate(R.layout.activity_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException immediately.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The TabLayout field takes its name tabDots from its id, so the layout must declare exactly
      // that id.
      id = R.id.tabDots;
      TabLayout tabDots = ViewBindings.findChildViewById(rootView, id);
      if (tabDots == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new SignUpBinding((RelativeLayout) rootView, layout, pager, tabDots, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
