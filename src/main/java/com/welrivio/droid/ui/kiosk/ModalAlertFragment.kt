package com.welrivio.droid.ui.kiosk

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * The destination of action_modal_alert: shows the free period alert the catalogue passes
 * (ARGUMENT_TITLE, ARGUMENT_MESSAGE) and, once confirmed, stores the "alert shown" flag under
 * ARGUMENT_KEY, which KioskMainViewModel.handleFreePeriod reads.
 */
class ModalAlertFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("ARGUMENT_TITLE"))
            .setMessage(args.getString("ARGUMENT_MESSAGE"))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                requireContext().getSharedPreferences("_", Context.MODE_PRIVATE).edit()
                    .putBoolean(args.getString("ARGUMENT_KEY"), true).apply()
            }
            .create()
    }
}
