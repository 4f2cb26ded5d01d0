/*
 * Connects the views of the asset information layout to typed fields so callers can fill them in
 * without repeated id lookups. inflate adds the layout's views straight into a given parent and
 * then hands that parent to bind. bind searches it for twenty-one child views in a fixed order and
 * builds the binding only when every one is found. The first absent view stops the search, and
 * bind throws a NullPointerException naming that view's resource, so a built binding never holds a
 * null field. All fields are final and are set once in the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garreno.teltalio.R;

/**
 * Instances come only from inflate or bind, because the constructor is private.
 */
public final class AssetInformationViewBinding implements ViewBinding {
  /**
   * The view that bind searched; after inflate this is the parent passed in rather than a
   * separately inflated root, because the layout is attached directly to that parent.
   */
  @NonNull
  private final View rootView;

  /**
   * Most value fields such as this one have a companion field with a Title or Label suffix, found
   * under its own id in the same root.
   */
  @NonNull
  public final TextView assetAddress;

  @NonNull
  public final TextView assetAddressTitle;

  @NonNull
  public final TextView assetCat;

  @NonNull
  public final TextView assetCatTitle;

  @NonNull
  public final TextView assetCompany;

  @NonNull
  public final TextView assetCompanyTitle;

  @NonNull
  public final TextView assetIdentifier;

  @NonNull
  public final TextView assetIdentifierTitle;

  @NonNull
  public final TextView assetName;

  @NonNull
  public final TextView assetNameTitle;

  @NonNull
  public final TextView assetStatus;

  @NonNull
  public final TextView assetStatusTitle;

  @NonNull
  public final TextView assetSubCat;

  @NonNull
  public final TextView assetSubCatTitle;

  @NonNull
  public final TextView assetType;

  @NonNull
  public final TextView assetTypeTitle;

  /**
   * Found under R.id.imageView, so the field name and the layout id differ; renaming one does not
   * rename the other.
   */
  @NonNull
  public final ImageView image;

  /**
   * The contract and subcontractor fields come from ids with a txt_ prefix, and their companions
   * from ids with a _label suffix, unlike the asset fields above, so searching the layout for the
   * field name will not find them.
   */
  @NonNull
  public final TextView assetContract;

  @NonNull
  public final TextView assetContractLabel;

  @NonNull
  public final TextView assetSubcontractor;

  @NonNull
  public final TextView assetSubcontractorLabel;

  /**
   * Stores the views exactly as given and does no lookup or checking of its own, so it is bind
   * that makes sure none of them is null.
   */
  private AssetInformationViewBinding(@NonNull View rootView, @NonNull TextView assetAddress,
      @NonNull TextView assetAddressTitle, @NonNull TextView assetCat,
      @NonNull TextView assetCatTitle, @NonNull TextView assetCompany,
      @NonNull TextView assetCompanyTitle, @NonNull TextView assetIdentifier,
      @NonNull TextView assetIdentifierTitle, @NonNull TextView assetName,
      @NonNull TextView assetNameTitle, @NonNull TextView assetStatus,
      @NonNull TextView assetStatusTitle, @NonNull TextView assetSubCat,
      @NonNull TextView assetSubCatTitle, @NonNull TextView assetType,
      @NonNull TextView assetTypeTitle, @NonNull ImageView image,
      @NonNull TextView assetContract, @NonNull TextView assetContractLabel,
      @NonNull TextView assetSubcontractor, @NonNull TextView assetSubcontractorLabel) {
    this.rootView = rootView;
    this.assetAddress = assetAddress;
    this.assetAddressTitle = assetAddressTitle;
    this.assetCat = assetCat;
    this.assetCatTitle = assetCatTitle;
    this.assetCompany = assetCompany;
    this.assetCompanyTitle = assetCompanyTitle;
    this.assetIdentifier = assetIdentifier;
    this.assetIdentifierTitle = assetIdentifierTitle;
    this.assetName = assetName;
    this.assetNameTitle = assetNameTitle;
    this.assetStatus = assetStatus;
    this.assetStatusTitle = assetStatusTitle;
    this.assetSubCat = assetSubCat;
    this.assetSubCatTitle = assetSubCatTitle;
    this.assetType = assetType;
    this.assetTypeTitle = assetTypeTitle;
    this.image = image;
    this.assetContract = assetContract;
    this.assetContractLabel = assetContractLabel;
    this.assetSubcontractor = assetSubcontractor;
    this.assetSubcontractorLabel = assetSubcontractorLabel;
  }

  /**
   * Part of the ViewBinding contract; it returns the same View that bind received.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Uses the two-argument inflate, which attaches the new views to parent, and then binds against
   * parent itself. The ids must therefore be found under parent, and getRoot returns parent.
   */
  @NonNull
  public static AssetInformationViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The check is needed despite the NonNull marking, because that annotation is not enforced at
    // run time. A null parent fails here with the message parent rather than somewhere inside the
    // inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.asset_information_view, parent);
    return bind(parent);
  }

  /**
   * Looks up each required child under rootView and throws on the first one that is missing. It
   * inflates nothing, so rootView must already contain the layout's views.
   */
  @NonNull
  public static AssetInformationViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block works like a jump. Any failed lookup breaks out of it, skips the return,
    // and falls through to the error code at the end with id still holding the view that was not
    // found.
    missingId: {
      id = R.id.assetAddress;
      TextView assetAddress = ViewBindings.findChildViewById(rootView, id);
      if (assetAddress == null) {
        break missingId;
      }

      id = R.id.assetAddressTitle;
      TextView assetAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (assetAddressTitle == null) {
        break missingId;
      }

      id = R.id.assetCat;
      TextView assetCat = ViewBindings.findChildViewById(rootView, id);
      if (assetCat == null) {
        break missingId;
      }

      id = R.id.assetCatTitle;
      TextView assetCatTitle = ViewBindings.findChildViewById(rootView, id);
      if (assetCatTitle == null) {
        break missingId;
      }

      id = R.id.assetCompany;
      TextView assetCompany = ViewBindings.findChildViewById(rootView, id);
      if (assetCompany == null) {
        break missingId;
      }

      id = R.id.assetCompanyTitle;
      TextView assetCompanyTitle = ViewBindings.findChildViewById(rootView, id);
      if (assetCompanyTitle == null) {
        break missingId;
      }

      id = R.id.assetIdentifier;
      TextView assetIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (assetIdentifier == null) {
        break missingId;
      }

      id = R.id.assetIdentifierTitle;
      TextView assetIdentifierTitle = ViewBindings.findChildViewById(rootView, id);
      if (assetIdentifierTitle == null) {
        break missingId;
      }

      id = R.id.assetName;
      TextView assetName = ViewBindings.findChildViewById(rootView, id);
      if (assetName == null) {
        break missingId;
      }

      id = R.id.assetNameTitle;
      TextView assetNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (assetNameTitle == null) {
        break missingId;
      }

      id = R.id.assetStatus;
      TextView assetStatus = ViewBindings.findChildViewById(rootView, id);
      if (assetStatus == null) {
        break missingId;
      }

      id = R.id.assetStatusTitle;
      TextView assetStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (assetStatusTitle == null) {
        break missingId;
      }

      id = R.id.assetSubCat;
      TextView assetSubCat = ViewBindings.findChildViewById(rootView, id);
      if (assetSubCat == null) {
        break missingId;
      }

      id = R.id.assetSubCatTitle;
      TextView assetSubCatTitle = ViewBindings.findChildViewById(rootView, id);
      if (assetSubCatTitle == null) {
        break missingId;
      }

      id = R.id.assetType;
      TextView assetType = ViewBindings.findChildViewById(rootView, id);
      if (assetType == null) {
        break missingId;
      }

      id = R.id.assetTypeTitle;
      TextView assetTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (assetTypeTitle == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.txt_assetContract;
      TextView assetContract = ViewBindings.findChildViewById(rootView, id);
      if (assetContract == null) {
        break missingId;
      }

      id = R.id.txt_assetContract_label;
      TextView assetContractLabel = ViewBindings.findChildViewById(rootView, id);
      if (assetContractLabel == null) {
        break missingId;
      }

      id = R.id.txt_assetSubcontractor;
      TextView assetSubcontractor = ViewBindings.findChildViewById(rootView, id);
      if (assetSubcontractor == null) {
        break missingId;
      }

      id = R.id.txt_assetSubcontractor_label;
      TextView assetSubcontractorLabel = ViewBindings.findChildViewById(rootView, id);
      if (assetSubcontractorLabel == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded. The argument order must match the
      // constructor's parameter order; most arguments share the type TextView, so a swap would
      // still compile.
      return new AssetInformationViewBinding(rootView, assetAddress, assetAddressTitle, assetCat,
          assetCatTitle, assetCompany, assetCompanyTitle, assetIdentifier, assetIdentifierTitle,
          assetName, assetNameTitle, assetStatus, assetStatusTitle, assetSubCat, assetSubCatTitle,
          assetType, assetTypeTitle, image, assetContract, assetContractLabel, assetSubcontractor,
          assetSubcontractorLabel);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, if the
    // assetCat view is missing, id still holds R.id.assetCat, and the message ends in id/assetCat
    // after the app package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
