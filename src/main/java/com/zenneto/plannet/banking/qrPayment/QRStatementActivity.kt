/*
 * Shows a history of QR transactions in a RecyclerView. The "qrType" extra picks the title and the
 * trnType sent to the fund-transfer list endpoint. The JSON reply fills statementList in place,
 * and the adapter is notified. A zero total, or a failed request, shows an alert that leads to
 * QRPaymentActivity. Tapping a row reuses FundTransferSucces to show a receipt for that item.
 * Several fields such as the crypto, key-exchange and account objects are created in setupViews,
 * but nothing shown here reads them.
 */
package com.zenneto.plannet.banking.qrPayment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AppConfig
import com.zenneto.plannet.R.id as ViewIds
import app.core.AppState
import core.DialogHelper
import app.core.ServerRequest
import session.PreferenceStore
import session.AccountInfo
import app.model.StatementItem
import crypto.CryptoHelper
import crypto.KeyExchange
import app.ui.adapter.StatementAdapter
import com.zenneto.plannet.R
import com.zenneto.plannet.banking.FundTransferSucces
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject

class QRStatementActivity : AppCompatActivity(), StatementAdapter.OnItemClickListener {

    private lateinit var cryptoHelper: CryptoHelper
    private lateinit var prefs: PreferenceStore
    private lateinit var keyExchange: KeyExchange
    private lateinit var userSingleToneDatabase: AppState
    private lateinit var accountList: ArrayList<AccountInfo>
    private lateinit var alert: DialogHelper

    private lateinit var statementList: ArrayList<StatementItem>
    private lateinit var adapter: StatementAdapter
    /**
     * Only "banglaQR" is tested for; any other value, including "null", selects the plain QR
     * labels and the cash-withdrawal request.
     */
    private var qrType = ""

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrstatement)
        supportActionBar!!.hide()

        setupViews()
    }

    private fun setupViews() {
        cryptoHelper = CryptoHelper()
        prefs = PreferenceStore(this)
        keyExchange = KeyExchange()
        userSingleToneDatabase = AppState.getInstance()
        accountList = userSingleToneDatabase.accountList
        alert = DialogHelper()

        statementList = ArrayList()
        adapter = StatementAdapter(statementList, this, this)
        findViewById<RecyclerView>(ViewIds.statementRecyclerView).apply {
            this.layoutManager = LinearLayoutManager(this@QRStatementActivity)
            this.adapter = this@QRStatementActivity.adapter
        }

        findViewById<ImageView>(ViewIds.backButton).setOnClickListener {
            this.finish()
        }

        intent?.also {
            // toString on a missing extra gives the text "null" rather than a Kotlin null, so
            // qrType is never null.
            qrType = it.getStringExtra("qrType").toString()
        }

        if (qrType=="banglaQR"){
            findViewById<TextView>(ViewIds.statementTitle).text = "Bangla QR Payment History"
        }else{
            findViewById<TextView>(ViewIds.statementTitle).text = "QR Payment History"
        }


        loadStatements()
    }



    private fun loadStatements() {
        // The single trnType parameter is the only filter sent, and it matches the qrType choice
        // made for the title.
        val params = ArrayList<NameValuePair>(20).apply {
            if(qrType == "banglaQR")
                add(BasicNameValuePair("trnType","qr_transaction"))
            else
                add(BasicNameValuePair("trnType","qr_cash_withdrawal"))
        }
        val url = AppConfig.baseUrl + "fund_transfer/get_fund_transfer_list"
        // onStart hides the list behind the progress bar and onFinish reverses this, so the list
        // stays hidden while the request runs.
        ServerRequest(this@QRStatementActivity, url, params, object : ServerRequest.RequestCallback {
            override fun onStart() {
                findViewById<ProgressBar>(ViewIds.progressBar).apply {
                    visibility = View.VISIBLE
                }
                findViewById<RecyclerView>(ViewIds.statementRecyclerView).visibility = View.GONE
            }

            override fun onSuccess(s: String?) {
                Log.e("response", s.toString())
                // A body that is not valid JSON, or that lacks "TOTAL", throws here before the
                // list is touched.
                val json = JSONObject(s)
                val total = json.getString("TOTAL")
                // Clearing first means a repeated load replaces the rows instead of adding to
                // them; the adapter holds this same list object, so it is modified in place and
                // never reassigned.
                statementList.clear()
                // "TOTAL" arrives as a string and only decides whether "LIST" is read; the loop
                // runs over the real length of "LIST", so a total of 3 with 2 entries gives 2
                // rows.
                if (total.toInt() > 0) {
                    var transferId: String? = null
                    var fromAccNo: String? = null
                    var narration: String? = null
                    var amount: String? = null
                    var merchantCategory: String? = null
                    var creationDtTm: String? = null
                    var merchantName: String? = null
                    val list = json.getJSONArray("LIST")
                    val count = list.length()
                    // getString throws if any of the seven keys is missing from an entry, which
                    // stops the loop and leaves only the rows added so far.
                    for (i in 0 until count) {
                        val obj = list.getJSONObject(i)
                        transferId = obj.getString("transferId")
                        fromAccNo = obj.getString("fromAccNo")
                        narration = obj.getString("narration")
                        amount = obj.getString("amount")
                        merchantCategory = obj.getString("merchantCategory")
                        creationDtTm = obj.getString("creationDtTm")
                        merchantName = obj.getString("merchantName")
                        // Arguments go in StatementItem's constructor order, so date, amount,
                        // category, narration, source account, transfer id and merchant name must
                        // keep this sequence.
                        statementList.add(
                            StatementItem(
                                creationDtTm,
                                amount,
                                merchantCategory,
                                narration,
                                fromAccNo,
                                transferId,
                                merchantName
                            )
                        )
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    // An empty history shows a non-cancelable alert whose action goes to
                    // QRPaymentActivity, not back to the previous screen.
                    alert.showActionAlert(
                        this@QRStatementActivity,
                        "Failed", "No Statement Found !", "Ok", false,
                        QRPaymentActivity::class.java
                    )
                }
            }

            // The first failure string is used as the alert message and the second only goes to
            // the log.
            override fun onFailure(s: String?, s1: String?) {
                Log.e("response", s + s1)
                alert.showActionAlert(
                    this@QRStatementActivity,
                    "Failed", s, "OK", false,
                    QRPaymentActivity::class.java
                )
            }

            override fun onFinish() {
                findViewById<ProgressBar>(ViewIds.progressBar).apply {
                    visibility = View.GONE
                }
                findViewById<RecyclerView>(ViewIds.statementRecyclerView).visibility = View.VISIBLE
            }
        })
    }

    override fun onResume() {
        super.onResume()
        alert.refreshSession(applicationContext)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        alert.refreshSession(applicationContext)
    }

    /**
     * Builds the same set of extras RechargeCallback sends to FundTransferSucces, with TO_ACCOUNT
     * added and AVAILABLE_BAL left empty because the history entries carry no balance. The adapter
     * is expected never to pass a null item, since item!! throws.
     */
    override fun onItemClick(item: StatementItem?) {
        val mobIntent = Intent(applicationContext, FundTransferSucces::class.java)
        mobIntent.putExtra("MSG", "SUCCESS")
        mobIntent.putExtra("BALANCE", item!!.amount)
        mobIntent.putExtra("AVAILABLE_BAL", "")
        mobIntent.putExtra("TRANSFER_ID", item.transferId)
        mobIntent.putExtra("BACK_CLASS", "")
        mobIntent.putExtra("FROM_ACCOUNT", item.fromAccount)
        mobIntent.putExtra("TO_ACCOUNT", item.toAccount)
        mobIntent.putExtra("message", "Success")
        mobIntent.putExtra("transactionRefNo", item.transferId)
        mobIntent.putExtra("from", item.fromAccount)
        mobIntent.putExtra("to", item.toAccount)
        mobIntent.putExtra("isSuccess", "y")
        mobIntent.putExtra("amount", item.amount)
        // The receipt label follows the same qrType test as the screen title.
        mobIntent.putExtra("type", (if (qrType=="banglaQR") "Bangla QR Payment" else "QR Payment"))
        mobIntent.putExtra("narration", item.narration)
        startActivity(mobIntent)
    }
}
