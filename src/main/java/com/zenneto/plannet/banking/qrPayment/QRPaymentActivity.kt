/*
 * Lists two QR options whose labels and targets depend on the "qr_method" extra. With "qr_cash"
 * they are cash withdrawal and its history, and with "bangla_qr" they are Bangla QR payment and
 * its history. The first row asks for camera permission, and only the permission result opens the
 * scanner-side screen. The second row opens QRStatementActivity with a qrType chosen by the
 * isBangla flag. Resuming the screen or touching it refreshes the session through DialogHelper.
 */
package com.zenneto.plannet.banking.qrPayment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.zenneto.plannet.R.id as ViewIds
import core.DialogHelper
import app.core.NetworkChecker
import app.ui.adapter.AccountListAdapter
import com.zenneto.plannet.R
import com.zenneto.plannet.banking.banglaQR.BanglaQRPaymentClickActivity

class QRPaymentActivity : AppCompatActivity(){

    /**
     * Defaults to "qr_cash" when the launching intent has no "qr_method" extra.
     */
    private var qrMethod:String =""

    private lateinit var alert: DialogHelper
    private lateinit var networkChecker: NetworkChecker
    private lateinit var values: Array<String>
    /**
     * Set together with values in onCreate and read later by both the list click handler and the
     * permission callback to choose the Bangla or cash screens.
     */
    private var isBangla = false


    private fun setupAlerts(){
        alert = DialogHelper()
        networkChecker = NetworkChecker(baseContext)
        findViewById<ImageView>(ViewIds.qrBackButton).apply {
            setOnClickListener {
                this@QRPaymentActivity.finish()
            }
        }
    }



    /**
     * Request code 0 is the value onRequestPermissionsResult checks, so both places must change
     * together.
     */
    private fun requestCameraPermission(){
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 0)
    }
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrpayment)
        supportActionBar!!.hide()

        setupAlerts()

        intent?.also {
            qrMethod = it.getStringExtra("qr_method") ?: "qr_cash"
        }

        if (qrMethod=="qr_cash"){
            values = arrayOf("QR Cash Withdrawal", "QR Payment History")
            isBangla = false
        }else if (qrMethod=="bangla_qr"){
            values = arrayOf("Bangla QR Payment", "Bangla QR Payment History")
            findViewById<TextView>(ViewIds.qrTitle).text = "Bangla QR Payment"
            isBangla = true
        }

        val list = values.toMutableList()
        val adapter = AccountListAdapter(this, ArrayList(list))
        findViewById<ListView>(ViewIds.qrOptionList).apply {
            this.adapter = adapter
            // Row positions match the order of values, so index 0 is always the payment action and
            // index 1 is always the history, whichever mode is active.
            onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
                if (i==0){
                   requestCameraPermission()
                }
                if (i==1){
                    if(isBangla)
                        startActivity(Intent(this@QRPaymentActivity,QRStatementActivity::class.java).putExtra("qrType","banglaQR"))
                    else
                        startActivity(Intent(this@QRPaymentActivity,QRStatementActivity::class.java).putExtra("qrType","cash_withdrawal"))

                }
            }
        }
    }



    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 0) {
            // An empty grantResults array means the request was interrupted, and that case is
            // treated the same as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(isBangla)
                    startActivity(Intent(this,BanglaQRPaymentClickActivity::class.java))
                else
                    startActivity(Intent(this, QRCashOut::class.java))
            } else {
                Toast.makeText(this, "Camera permission was not granted.",Toast.LENGTH_LONG).show()
                Toast.makeText(
                    this,
                    "To enable camera feature,please go to Settings" +
                            "->Device->Apps->ACME BANKING->Permissions.Then Enable Camera permissions.",Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on resume and on every user interaction, so the session timer measures time
        // since the user last did something on this screen.
        alert.refreshSession(applicationContext)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        alert.refreshSession(applicationContext)
    }
}
