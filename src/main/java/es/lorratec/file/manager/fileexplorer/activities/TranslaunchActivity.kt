/*
 * Hands itself to MainActivityEngine.showFullAd and, when the engine invokes
 * toLaunchPageInAfterAd, opens MainActivity and closes itself.
 */
package es.lorratec.file.manager.fileexplorer.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import com.renmerel.adengine.MainActivityEngine
import com.renmerel.adengine.listeners.OnAdShownListener

class TranslaunchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainActivityEngine.showFullAd(this, object : OnAdShownListener {
            // Navigation happens only inside this callback, so until the engine invokes it the
            // activity stays on screen.
            override fun toLaunchPageInAfterAd() {
                println("cviengine.TranslaunchActivity.toLaunchPageInAfterAd")
                startActivity(Intent(this@TranslaunchActivity, MainActivity::class.java))
                // Finishing removes this activity from the back stack, so Back from MainActivity
                // does not return here.
                finish()
            }
        })
    }
}
