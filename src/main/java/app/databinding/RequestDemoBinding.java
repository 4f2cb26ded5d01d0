/*
 * Binds a layout rooted in a ScrollView that holds three text views, four image views and one
 * button. inflate builds the tree and gives its root to bind, which looks up the eight views by id
 * in a fixed order. bind throws a NullPointerException naming the first one it cannot find. A
 * binding therefore exists only when every field refers to a view, and getRoot returns the
 * ScrollView itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garreno.teltalio.R;

public final class RequestDemoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView infoTextBottom;

  @NonNull
  public final TextView infoTextTop;

  @NonNull
  public final TextView moreInfoText;

  @NonNull
  public final ImageView other;

  @NonNull
  public final ImageView other1;

  @NonNull
  public final ImageView other2;

  /**
   * Ids with underscores, request_button here and wrap_content below, become camel-case field
   * names.
   */
  @NonNull
  public final Button requestButton;

  @NonNull
  public final ImageView wrapContent;

  private RequestDemoBinding(@NonNull ScrollView rootView, @NonNull TextView infoTextBottom,
      @NonNull TextView infoTextTop, @NonNull TextView moreInfoText, @NonNull ImageView other,
      @NonNull ImageView other1, @NonNull ImageView other2, @NonNull Button requestButton,
      @NonNull ImageView wrapContent) {
    this.rootView = rootView;
    this.infoTextBottom = infoTextBottom;
    this.infoTextTop = infoTextTop;
    this.moreInfoText = moreInfoText;
    this.other = other;
    this.other1 = other1;
    this.other2 = other2;
    this.requestButton = requestButton;
    this.wrapContent = wrapContent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached and added to parent afterwards, so the view passed to bind is
    // always the inflated root. attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.fragment_request_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestDemoBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.infoTextBottom;
      TextView infoTextBottom = ViewBindings.findChildViewById(rootView, id);
      if (infoTextBottom == null) {
        break missingId;
      }

      id = R.id.infoTextTop;
      TextView infoTextTop = ViewBindings.findChildViewById(rootView, id);
      if (infoTextTop == null) {
        break missingId;
      }

      id = R.id.moreInfoText;
      TextView moreInfoText = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoText == null) {
        break missingId;
      }

      // The image views other, other1 and other2 have separate ids, each checked in turn. If
      // other1 is absent, id holds R.id.other1 at the break, even though other was found.
      id = R.id.other;
      ImageView other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.other1;
      ImageView other1 = ViewBindings.findChildViewById(rootView, id);
      if (other1 == null) {
        break missingId;
      }

      id = R.id.other2;
      ImageView other2 = ViewBindings.findChildViewById(rootView, id);
      if (other2 == null) {
        break missingId;
      }

      id = R.id.request_button;
      Button requestButton = ViewBindings.findChildViewById(rootView, id);
      if (requestButton == null) {
        break missingId;
      }

      id = R.id.wrap_content;
      ImageView wrapContent = ViewBindings.findChildViewById(rootView, id);
      if (wrapContent == null) {
        break missingId;
      }

      // Casting to ScrollView throws ClassCastException if the layout root is another kind of
      // view, even after all eight lookups succeed.
      return new RequestDemoBinding((ScrollView) rootView, infoTextBottom, infoTextTop, moreInfoText,
          other, other1, other2, requestButton, wrapContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
