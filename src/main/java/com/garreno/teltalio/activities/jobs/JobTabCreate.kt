/*
 * Hosts job creation. It loads the create-job navigation graph into the fragment container, with
 * the launch intent's extras as the start arguments, and republishes each NFC tag read into an
 * activity-scoped view model.
 */
package com.garreno.teltalio.activities.jobs

import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.garreno.teltalio.R
import com.garreno.teltalio.ui.nfc.NFCViewModel
import com.garreno.teltalio.utils.Event
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class JobTabCreate : Hilt_JobTabCreate() {

    private val nfcViewModel: NFCViewModel by viewModels()

    override fun onTagRead(result: String) {
        super.onTagRead(result)
        // Observers of nfcState receive the tag text inside an Event wrapper, not as a bare
        // string.
        nfcViewModel.nfcState.value = Event(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_create)
        setupToolbar()
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        navHostFragment.navController.setGraph(R.navigation.create_job_nav_graph, intent.extras)
    }
}
