/*
 * Shows a menu whose two cards both open SchemeAccountOpeningActivity and differ only in the
 * "acctype" extra they send, "fdr" or "scheme", while the back image closes the screen. No state
 * is kept, and each tap builds a new intent.
 */
package com.zenneto.plannet.banking.banking.AccountOpening

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.zenneto.plannet.R

class FdrSchemeHome : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature must be requested before setContentView, or Android throws; hiding
        // the support action bar also covers themes that still supply one.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_fdr_scheme_home)
        supportActionBar?.hide()

        findViewById<CardView>(R.id.fdrCreate).setOnClickListener {
            val intent = Intent(this, SchemeAccountOpeningActivity::class.java)
            intent.putExtra("acctype", "fdr")
            startActivity(intent)
        }

        findViewById<CardView>(R.id.smeCreate).setOnClickListener {
            val intent = Intent(this, SchemeAccountOpeningActivity::class.java)
            intent.putExtra("acctype", "scheme")
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.backButton).setOnClickListener { finish() }
    }
}
