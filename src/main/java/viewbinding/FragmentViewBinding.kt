package viewbinding

import android.view.View
import androidx.fragment.app.Fragment
import com.garreno.teltalio.utils.binding.FragmentViewBindingDelegate

/**
 * The fragment's view binding, made by viewBindingFactory from the fragment's view.
 */
fun <T : Any> Fragment.viewBinding(viewBindingFactory: (View) -> T) =
    FragmentViewBindingDelegate(this, viewBindingFactory)
