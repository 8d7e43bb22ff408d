/*
 * Reports the progress of a top-up server request back to TopUpActivity. onStart and onFinish show
 * and hide that activity's loading indicator, and a failure becomes a non-cancelable alert. A
 * success opens FundTransferSucces with extras read from the activity at that moment, plus the
 * transaction reference fixed when the callback was built.
 */
package com.zenneto.plannet.banking.billspay.utility.topup

import android.content.Intent
import com.zenneto.plannet.R.id as ViewIds
import app.core.ServerRequest
import com.zenneto.plannet.banking.FundTransferSucces
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONObject

class RechargeCallback internal constructor(
    private val activity: TopUpActivity,
    private val transactionRef: String
) : ServerRequest.RequestCallback {

    override fun onStart() {
        activity.showLoading()
    }

    override fun onSuccess(jsonResponse: String) {
        // Throws on a malformed response before the success screen is opened
        JSONObject(jsonResponse)

        val intent = Intent(activity.applicationContext, FundTransferSucces::class.java)
        intent.putExtra("MSG", "Your Moblie Recharge \nis successful")
        val transferAmount = activity.transferAmount
        intent.putExtra("BALANCE", transferAmount)
        val currentBalance = activity.currentBalance
        intent.putExtra("AVAILABLE_BAL", currentBalance)
        intent.putExtra("TRANSFER_ID", "")
        intent.putExtra("BACK_CLASS", "")
        val accNo = activity.mSelectedAcc
        // Replaces characters 7 to 10 with four stars and keeps the length, so "12345678901234"
        // becomes "1234567****234"; substring(11) needs at least 11 characters.
        val fromAccount = accNo.substring(0, 7) + "****" + accNo.substring(11)
        intent.putExtra("FROM_ACCOUNT", fromAccount)
        intent.putExtra("message", "Success")
        intent.putExtra("transactionRefNo", transactionRef)
        intent.putExtra("from", fromAccount)
        intent.putExtra(
            "to",
            activity.findViewById<TextInputEditText>(ViewIds.recipent_no_et).text.toString()
        )
        intent.putExtra("isSuccess", "y")
        // "BALANCE" carries the amount as its own type, and here the same value is turned into
        // text for the "amount" extra.
        intent.putExtra("amount", transferAmount.toString())
        intent.putExtra("type", "TopUp")
        intent.putExtra("narration", "")
        activity.startActivity(intent)
    }

    override fun onFailure(warning: String, reason: String) {
        activity.alertHelper.showAlert(activity, warning, reason, false)
    }

    override fun onFinish() {
        activity.hideLoading()
    }
}
