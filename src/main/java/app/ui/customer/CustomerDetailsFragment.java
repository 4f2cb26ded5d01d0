/*
 * Shows one customer's details: the name in a TextView, the details HTML in a WebView, and a
 * progress indicator while loading. onViewCreated reads customer_id from the arguments, asks
 * CustomerDetailsViewModel to load that customer, and observes its loading, HTML, customer and
 * error LiveData with the view lifecycle. An error shows a snackbar whose callback returns to
 * MainActivity. The view model is built lazily through this package's supplier classes, with the
 * fragment itself as ViewModelStoreOwner, and the view references live only from onCreateView to
 * onDestroyView.
 */
package app.ui.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentViewModelLazyKt;
import app.databinding.CrmGetDataBinding;

import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.ui.crm.BaseHiltFragment;
import com.garreno.teltalio.ui.crm.CustomerDetailsViewModel;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.ViewExtensionsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
public final class CustomerDetailsFragment extends BaseHiltFragment {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private CrmGetDataBinding binding;
    private final Lazy viewModelLazy;
    private TextView nameTextView;
    private WebView detailsWebView;

    /**
     * All suppliers share one ownerLazy that wraps this fragment, so the store, extras and factory
     * come from the same owner, and the view model is created on the first getViewModel call.
     * LazyThreadSafetyMode.NONE adds no locking, so the lazy must not be read first from two
     * threads at once.
     */
    public CustomerDetailsFragment() {
        FragmentSupplier fragmentSupplier = new FragmentSupplier(this);
        Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelStoreOwnerSupplier(fragmentSupplier));
        viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(CustomerDetailsViewModel.class),
            new ViewModelStoreSupplier(ownerLazy),
            new CreationExtrasSupplier(null, ownerLazy),
            new ViewModelFactorySupplier(this, ownerLazy)
        );
    }

    private final CustomerDetailsViewModel getViewModel() {
        return (CustomerDetailsViewModel) this.viewModelLazy.getValue();
    }

    /**
     * Finishes the host activity after opening MainActivity, so going back does not return to this
     * screen.
     */
    private final void navigateToMain() {
        startActivity(new Intent(requireContext(), MainActivity.class));
        requireActivity().finish();
    }

    /**
     * Used by the HTML observer. Throws UninitializedPropertyAccessException if the WebView was
     * never set or was already cleared, which is why it is only called from an observer bound to
     * the view lifecycle.
     */
    private static final void loadDetailsHtml(CustomerDetailsFragment fragment, String html) {
        WebView webView = fragment.detailsWebView;

        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("edtCustomerDetails");
            webView = null;
        }

        // With null base and history URLs, the string is loaded directly as UTF-8 HTML.
        webView.loadDataWithBaseURL((String) null, html, "text/html", "utf-8", (String) null);
    }

    /**
     * Reads txtName through binding and does nothing once the view is gone, unlike
     * loadDetailsHtml, which throws.
     */
    private static final void showCustomerName(CustomerDetailsFragment fragment, CustomerDetailsViewModel.CustomerUIModel customer) {
        TextView nameTextView;
        CrmGetDataBinding binding = fragment.binding;

        if (binding != null) {
            nameTextView = binding.txtName;
        } else {
            nameTextView = null;
        }

        if (nameTextView != null) {
            nameTextView.setText(customer.getName());
        }
    }

    /**
     * A null result from getContentIfNotHandled shows nothing. Otherwise the snackbar's callback
     * sends the user back to MainActivity.
     */
    private static final void showErrorAndExit(CustomerDetailsFragment fragment, Event event) {
        String errorMessage = (String) event.getContentIfNotHandled();
        if (errorMessage != null) {
            MessageUtils.showSnackbarWithCallback(
                fragment.requireContext(),
                errorMessage,
                () -> {
                    navigateToMainAfterError(fragment);
                }
            );
        }
    }

    private static final void navigateToMainAfterError(CustomerDetailsFragment fragment) {
        fragment.navigateToMain();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager itself adds the returned root to
        // container.
        CrmGetDataBinding binding = CrmGetDataBinding.inflate(inflater, container, false);
        this.binding = binding;

        if (binding != null) {
            TextView txtName = binding.txtName;
            Intrinsics.checkNotNullExpressionValue(txtName, "it.txtName");
            nameTextView = txtName;

            WebView webviewDetails = binding.webviewDetails;
            Intrinsics.checkNotNullExpressionValue(webviewDetails, "it.webviewDetails");
            detailsWebView = webviewDetails;
        }

        CrmGetDataBinding localBinding = this.binding;
        Intrinsics.checkNotNull(localBinding);

        ConstraintLayout root = localBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "mBinding!!.root");
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references keeps the fragment from holding the destroyed view tree until
        // the next onCreateView.
        this.binding = null;
        this.nameTextView = null;
        this.detailsWebView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int customerId;
        Bundle args;

        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        args = this.getArguments();
        // Without arguments no customer can be loaded, so the fragment leaves for MainActivity.
        // The observers below are still registered.
        if (args != null) {
            customerId = args.getInt("customer_id");
            this.getViewModel().loadCustomer(customerId);
        } else {
            this.navigateToMain();
        }

        CrmGetDataBinding localBinding = this.binding;
        Intrinsics.checkNotNull(localBinding);
        View progressCircular = localBinding.progress;
        Intrinsics.checkNotNullExpressionValue(progressCircular, "mBinding!!.progressCircular");

        // Each observer is tied to getViewLifecycleOwner, so updates stop at onDestroyView and the
        // next view registers its own observers.
        this.getViewModel().getLoadingLiveData().observe(
        this.getViewLifecycleOwner(),
            o -> {
                ViewExtensionsKt.setVisibleOrGone(progressCircular, (Boolean) o);
            }

        );

        this.getViewModel().getHtmlLiveData().observe(
        this.getViewLifecycleOwner(),
            s -> {
                loadDetailsHtml(this, (String) s);                
            }
        );

        this.getViewModel().getCustomerLiveData().observe(
        this.getViewLifecycleOwner(),
        customer -> {
                showCustomerName(this, (CustomerDetailsViewModel.CustomerUIModel) customer);
        }
        );


        this.getViewModel().getErrorLiveData().observe(
        this.getViewLifecycleOwner(),
            event -> {
                showErrorAndExit(this, (Event) event);
            }
        );
    }
}
