/*
 * Looks up assets from NFC tags or from scan results handed back by another activity, and acts in
 * one of two modes fixed in onCreate: it either returns selected asset identifiers to its caller
 * or shows the asset in this app. NFC tags reach it through foreground dispatch, which onResume
 * enables and onPause disables, so each tag read arrives in onNewIntent. Tag IDs, scan results and
 * list selections from AssetSearchResultsFragment all lead either to a result intent keyed
 * "asset_identifier" or to a dialog or viewer screen. currentDialog holds the one dialog shown at
 * a time.
 */
package com.garreno.teltalio.assets.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.garreno.teltalio.R
import com.garreno.teltalio.assets.fragments.AssetSearchResultsFragment
import com.garreno.teltalio.utils.AppPreferences
import com.garreno.teltalio.utils.MessageUtils
import com.garreno.teltalio.utils.NfcUtils
import com.garreno.teltalio.utils.StringUtils
import dagger.hilt.android.AndroidEntryPoint
import app.pending.PendingIntentCompat

@AndroidEntryPoint
class AssetSearchActivity : Hilt_AssetSearchActivity(), AssetSearchResultsFragment.OnSelectedAssetsListener {

    private var nfcAdapter: NfcAdapter? = null
    /**
     * Set once in onCreate from callingActivity; true means identifiers go back to the caller
     * instead of opening screens.
     */
    private var isCalledForResult: Boolean = false
    /**
     * Each new dialog first dismisses the one stored here, so scanner and create prompts never
     * stack.
     */
    private var currentDialog: AlertDialog? = null
    private var bottomMessageView: TextView? = null
    private fun handleScannedIdentifier(identifier: String?) {
        val company = this.company
        // Both modes depend on this lookup, by identifier or name. A null result means no match,
        // and a deleted asset is refused in either mode.
        val asset = company.assetQuery.getAssetByIdentifierOrName(identifier)

        // In result mode a single scanned asset comes back as a one-element list, the same shape
        // that onSelectedAssets returns for list picks.
        if (isCalledForResult) {
            when {
                asset == null -> {
                    MessageUtils.showSnackbar(this, "No asset found")
                }
                !asset.isDeleted -> {
                    val returnIntent = Intent()
                    setResult(Activity.RESULT_OK, returnIntent)
                    val arraylistExtra: List<String> = listOf(asset.identifier)
                    returnIntent.putStringArrayListExtra("asset_identifier", ArrayList(arraylistExtra))
                    finish()
                }
                else -> {
                    MessageUtils.showSnackbar(this, getString(R.string.deleted_asset_message))
                }
            }
        } else {
            super.onTagRead(identifier)

            when {
                asset == null -> {
                    showCreateAssetPrompt(identifier)
                }
                !asset.isDeleted -> {
                    // Closes any earlier scanner or create prompt before the scanner for this
                    // asset opens its own dialog.
                    currentDialog?.takeIf { it.isShowing }?.dismiss()
                    asset
                            .getAssetScanner(this, employee)
                            .apply {
                                handleScan()
                                // Stored so the next scan or prompt can dismiss this scanner's
                                // dialog.
                                currentDialog = this.getDialog()
                            }
                }
                else -> {
                    MessageUtils.showSnackbar(this, getString(R.string.deleted_asset_message))
                }
            }
        }
    }

    private fun showCreateAssetPrompt(identifier: String?) {// Show prompt to create asset

        val builder = android.app.AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.no_result_asset))
                .setMessage(getString(R.string.create_new_asset_for) + identifier).setOnCancelListener { di -> di.dismiss() }
                .setPositiveButton(R.string.OK) { dialog, _ ->
                    dialog.dismiss()
                    // The raw tag or scan identifier is passed on so the create screen can link it
                    // to the new asset.
                    val intent = Intent(this, AssetCreateActivity::class.java)
                    intent.putExtra("scanned_tag_id", identifier)
                    startActivity(intent)
                }.setNegativeButton(R.string.Cancel)  { _, _ ->
                }

        // Show the AlertDialog
        currentDialog?.takeIf { it.isShowing }?.dismiss()
        currentDialog = builder.create()
        currentDialog?.show()
    }

    override fun enableNfcForeground() {
        try {
            // The pending intent targets this same activity class, so discovered tags come back
            // through onNewIntent instead of starting another screen.
            val intent = PendingIntentCompat.getActivity(this,
                    Intent(this, javaClass), 0)

            val filters = arrayOf<IntentFilter>(IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED))

            nfcAdapter!!.enableForegroundDispatch(this, intent, filters, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Request code 7 is the only one handled here; its reply carries the scanned text under
        // "SCAN_RESULT".
        if (requestCode == 7) {
            val scanResult = data!!.getStringExtra("SCAN_RESULT")
            handleScannedIdentifier(scanResult)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar_fragment_container)

        // navigate to the correct fragment depending on the intent
        setupToolbar()
        nfcAdapter = NfcUtils.getNfcAdapter(applicationContext)
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        // Passing the launch extras to the graph lets its start destination read the same
        // arguments the activity got.
        navHostFragment.navController.setGraph(R.navigation.asset_nav_graph, intent.extras)

        isCalledForResult = callingActivity != null
        // onResume dereferences this view with !!, so the layout must contain
        // tv_bottom_msg_persistent.
        bottomMessageView = findViewById<View>(R.id.tv_bottom_msg_persistent) as TextView?
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            // The tag's byte ID goes through StringUtils.toHex, and that string is what
            // getAssetByIdentifierOrName matches against.
            handleScannedIdentifier(StringUtils.toHex(tag!!.id))
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            if (NfcUtils.isNfcEnabled(baseContext))
                // Dispatch is only disabled when NFC is on, which matches the check in onResume.
                // Any exception here is dropped so pausing cannot fail.
                nfcAdapter!!.disableForegroundDispatch(this)
        } catch (e: Exception) {
        }

    }

    override fun onResume() {
        super.onResume()
        if (NfcUtils.isNfcEnabled(baseContext))
            enableNfcForeground()
        // The persistent bottom message is shown only when not all assets are synced, so search
        // results may be incomplete.
        if (!AppPreferences.isSyncAllAssets(this)) {
            bottomMessageView!!.setText(R.string.assets_all_not_available)
            bottomMessageView!!.visibility = View.VISIBLE
        } else {
            bottomMessageView!!.visibility = View.GONE
        }
    }

    override fun onSelectedAssets(assetIdenifiers: List<*>) {
        if (isCalledForResult) {
            val returnIntent = Intent()
            setResult(Activity.RESULT_OK, returnIntent)

            // The list is cast to ArrayList<String> with no copy. In result mode every selected
            // identifier goes back, so picking ["A","B"] returns both.
            returnIntent.putStringArrayListExtra("asset_identifier", assetIdenifiers as java.util.ArrayList<String>)
            finish()
        } else {
            try {
                // Outside result mode only the first selection opens in the viewer, so ["A","B"]
                // opens just "A". An empty list throws IndexOutOfBoundsException, which is caught
                // below.
                AssetViewerActivity.createIntent(this, assetIdenifiers[0] as String?)
                        .apply { flags = flags or (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                startActivity(this) }
            } catch (ignore: IndexOutOfBoundsException) {
                // empty selection: nothing to open
            }
        }
    }
}
