/*
 * Shows the program guide as two tabs that swap one container between a now/next fragment and a
 * grid fragment. Tab listeners, showNowNext, showGrid and updateTabs share isNowNextMode; the show
 * methods set it before replacing, and updateTabs restyles both tabs from it afterwards.
 */
package fr.obratia.iptv.presentation.epg

import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint
import fr.obratia.iptv.R

@AndroidEntryPoint(AppCompatActivity::class)
class EpgActivity : Hilt_EpgActivity() {

    /**
     * Tracks which tab is shown; showNowNext and showGrid change it, and a recreation reads it
     * back from the restored fragment.
     */
    private var isNowNextMode = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_epg)

        val btnNowNext = findViewById<TextView>(R.id.btn_now_next)
        val btnGrid = findViewById<TextView>(R.id.btn_grid)

        // On first creation the default tab is added; after recreation the FragmentManager has
        // already restored the container's fragment, so only the flag is rebuilt.
        if (savedInstanceState == null) {
            showNowNext()
        } else {
            // Any restored fragment other than EpgFragment, or none at all, counts as now/next
            // mode.
            isNowNextMode = supportFragmentManager.findFragmentById(R.id.epg_container) !is EpgFragment
        }

        // Tapping the active tab skips the replace, keeping its fragment.
        btnNowNext.setOnClickListener {
            if (!isNowNextMode) {
                showNowNext()
            }
            updateTabs(btnNowNext, btnGrid)
        }

        btnGrid.setOnClickListener {
            if (isNowNextMode) {
                showGrid()
            }
            updateTabs(btnNowNext, btnGrid)
        }

        updateTabs(btnNowNext, btnGrid)
    }

    private fun showNowNext() {
        isNowNextMode = true
        supportFragmentManager.beginTransaction()
            .replace(R.id.epg_container, EpgNowNextFragment())
            .commit()
    }

    private fun showGrid() {
        isNowNextMode = false
        supportFragmentManager.beginTransaction()
            .replace(R.id.epg_container, EpgFragment())
            .commit()
    }

    private fun updateTabs(btnNowNext: TextView, btnGrid: TextView) {
        val accentColor = getColor(R.color.accent)
        val secondaryColor = getColor(R.color.text_secondary)
        // Colors go by button, not by state: with isNowNextMode false, now/next gets the secondary
        // color and grid gets accent and bold.
        val activeColor = if (isNowNextMode) accentColor else secondaryColor
        val inactiveColor = if (isNowNextMode) secondaryColor else accentColor

        btnNowNext.setTextColor(activeColor)
        btnNowNext.setTypeface(null, if (isNowNextMode) Typeface.BOLD else Typeface.NORMAL)
        btnGrid.setTextColor(inactiveColor)
        btnGrid.setTypeface(null, if (!isNowNextMode) Typeface.BOLD else Typeface.NORMAL)
    }
}
