/*
 * Locks a key-management settings screen behind a biometric or device-credential prompt. After
 * that it shows either a button that asks the view model to generate a key, or the stored public
 * key as Base64 text that is copied to the clipboard when tapped. The prompt runs when the view is
 * created and again whenever the view model's authRequired emits. Success sets the authenticated
 * flag and requests the key, while an error or rejected attempt pops the screen. Key and delete
 * results from the view model drive updateKeyViews, which switches between the two views.
 */
package com.garreno.teltalio.settings.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.jakewharton.rxbinding4.view.clicks
import com.garreno.teltalio.R
import app.databinding.SettingsSecurityFragmentBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.security.PublicKey
import java.util.Optional
import java.util.concurrent.TimeUnit

class SettingsSecurityFragment : HiltInjectedFragment() {

    private val viewModel by viewModels<SettingsSecurityViewModel>()

    private var _binding: SettingsSecurityFragmentBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding!!

    private val disposables = CompositeDisposable()

    /**
     * Cleared at the start of every prompt, so the reset item can only act on a success from the
     * latest prompt.
     */
    private var authenticated = false

    /**
     * Registered on the host activity rather than the view lifecycle, so it lives from onAttach to
     * onDetach.
     */
    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.key_settings, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                R.id.reset -> {
                    // The reset item deletes the key only after authentication has succeeded.
                    if (authenticated) {
                        viewModel.deleteKey()
                    }
                    // The reset item counts as handled even when nothing is deleted.
                    return true
                }
                else -> {
                    false
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().addMenuProvider(menuProvider)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SettingsSecurityFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        // Removed before super.onDetach, while requireActivity still returns the host.
        requireActivity().removeMenuProvider(menuProvider)
        super.onDetach()
    }

    override fun onStart() {
        super.onStart()
        // Repeated taps within 200 ms are ignored
        val milliseconds = TimeUnit.MILLISECONDS
        // Subscriptions are made in onStart and cleared in onStop, so clicks are only handled
        // while the screen is started.
        binding.keyActionButton.clicks()
            .throttleFirst(200, milliseconds, AndroidSchedulers.mainThread())
            .subscribe { viewModel.generateKey() }
            .let(disposables::add)

        binding.keyInformation.clicks()
            .throttleFirst(200, milliseconds, AndroidSchedulers.mainThread())
            .subscribe {
                // Copies the text as displayed, which is the Base64 form of the public key's
                // encoded bytes.
                copyToClipboard(binding.keyInformation.getText())
            }
            .let(disposables::add)
    }

    override fun onStop() {
        super.onStop()
        // clear, unlike dispose, leaves the container usable for the subscriptions added in the
        // next onStart.
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewModel) {

            // Each emission starts a fresh prompt, which also resets authenticated to false.
            authRequired.observe(viewLifecycleOwner) {
                showBiometricPrompt()
            }

            keyResult.observe(viewLifecycleOwner) { keyResult ->
                updateKeyViews((keyResult as Optional<*>).isPresent)
                if (keyResult.isPresent) {
                    // Base64.DEFAULT wraps its output into lines of 76 characters, so a long key
                    // shows on several lines.
                    val encoded = Base64.encodeToString(
                        (keyResult.get() as PublicKey).encoded,
                        Base64.DEFAULT
                    )

                    binding.keyInformation.setText(encoded)
                }
            }

            deleteResult.observe(viewLifecycleOwner) {
                // Any delete result hides the key text and shows the generate button again.
                updateKeyViews(false)
            }

        }

        // Runs on every view creation, so a recreated view asks for authentication again.
        showBiometricPrompt()
    }

    private fun showBiometricPrompt() {
        authenticated = false
        val prompt = BiometricPrompt(this, createAuthCallback())
        val promptInfo = createPromptInfo()
        prompt.authenticate(promptInfo)
    }

    private fun copyToClipboard(value: CharSequence) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("key", value))
        Toast.makeText(context, requireContext().getString(R.string.copied_to_clipboard), Toast.LENGTH_LONG).show()
    }

    private fun createAuthCallback(): BiometricPrompt.AuthenticationCallback {
        return object : BiometricPrompt.AuthenticationCallback() {

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                // A cancel by the user closes the screen silently; other errors show their message
                // first.
                if (errorCode != BiometricPrompt.ERROR_USER_CANCELED) {
                    Toast.makeText(context, errString.toString(), Toast.LENGTH_LONG).show()
                }
                closeScreen()
            }

            /**
             * Called for a rejected attempt while the prompt is still open; here the first
             * rejection closes the screen.
             */
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Toast.makeText(context, requireContext().getString(R.string.authentication_error), Toast.LENGTH_LONG).show()
                closeScreen()
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                authenticated = true
                // The key arrives later through keyResult, which updates the views.
                viewModel.getKey()
            }
        }
    }

    private fun createPromptInfo() = BiometricPrompt.PromptInfo.Builder()
        .setTitle(requireContext().getString(R.string.biometric_prompt_title))
        .setSubtitle(requireContext().getString(R.string.biometric_prompt_subtitle))
        .setDescription(requireContext().getString(R.string.biometric_prompt_description))
        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
        .build()

    private fun updateKeyViews(keyFound: Boolean) {
        // Exactly one of the generate button and the key text is visible at a time.
        binding.keyActionButton.isVisible = !keyFound
        binding.keyInformation.isVisible = keyFound
        binding.keyActionDescription.text = requireContext().getString(
            if (keyFound) R.string.key_found_description else R.string.key_description
        )
    }

    private fun closeScreen() {
        NavHostFragment.findNavController(this).popBackStack()
    }
}
