package fr.obratia.iptv.presentation.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.leanback.widget.Presenter

import fr.obratia.iptv.R

/**
 * Renders NavigationAction cards and animates them on focus. The focus listener is set once for
 * each view at creation, while binding only swaps the icon and title, so recycled views keep their
 * animation.
 */
class NavigationActionPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_nav_action, parent, false)

        // On focus the card grows to 1.08 scale and rises 12 units in z over 200 ms. Losing focus
        // runs the same animation back to the base values.
        view.setOnFocusChangeListener { v, hasFocus ->
            v.animate()
                .scaleX(if (hasFocus) 1.08f else 1.0f)
                .scaleY(if (hasFocus) 1.08f else 1.0f)
                .translationZ(if (hasFocus) 12f else 0f)
                .setDuration(200)
                .setInterpolator(DecelerateInterpolator())
                .start()
            
            // Icon tint: primary text color on focus, accent color otherwise
            v.findViewById<ImageView>(R.id.nav_icon)?.setColorFilter(
                if (hasFocus) v.context.getColor(R.color.text_primary) 
                else v.context.getColor(R.color.accent)
            )
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // The rows that use this presenter hold only NavigationAction items, so the cast matches
        // what the adapters contain.
        val action = item as NavigationAction
        val view = viewHolder.view

        view.findViewById<ImageView>(R.id.nav_icon).setImageResource(action.iconRes)
        view.findViewById<TextView>(R.id.nav_title).text = action.title
    }

    /**
     * Binding sets only an image and text, so nothing is released here.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
