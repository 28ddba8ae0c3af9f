/*
 * The clock and date styles that the clock appearance screen offers and the home screen shows:
 * the option lists, and applyStyle and dateText, which turn the stored choices into the views'
 * font, size, spacing, margins, alignment and date text.
 */
package style

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.jalvera.data.PreferencesStore
import app.jalvera.settings.FontFamilyMap
import app.jalvera.ui.FittingTextClock
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A Kotlin object, so the option lists are built once and shared by every screen that uses them.
 */
object ClockStyles {
    /**
     * Base sizes in sp, before the chosen scale and the stored offsets are added.
     */
    private const val CLOCK_SIZE_SP = 64f
    private const val DATE_SIZE_SP = 18f

    @Suppress("UNCHECKED_CAST")
    private val fontResources = (FontFamilyMap.fontFamilies as Map<String, Int>).values.toList()

    val clockFonts: List<Pair<String, Int>> =
        (FontFamilyMap.fontFamilies as Map<String, Int>).keys.mapIndexed { index, name -> name to index }

    private val datePatterns = listOf("EEEE, d MMMM", "EEE, d MMM", "d MMMM yyyy", "yyyy-MM-dd")
    /**
     * Each label is the raw pattern itself and each value is its index into datePatterns.
     */
    val dateStyles: List<Pair<String, Int>> = datePatterns.mapIndexed { index, pattern -> pattern to index }

    /** The alignment choices by index, as the option pickers store them; gravities holds what each means. */
    val alignments: List<Pair<String, Int>> = listOf("Start", "Center", "End").mapIndexed { index, name -> name to index }
    /**
     * Kept in the same order as alignments: index 0 START, 1 CENTER_HORIZONTAL, 2 END.
     */
    val gravities = listOf(Gravity.START, Gravity.CENTER_HORIZONTAL, Gravity.END)

    /**
     * The values are multipliers; the stored choice is an index into this list.
     */
    val clockScales: List<Pair<String, Float>> = listOf("Normal" to 1f, "Large" to 1.5f, "Small" to 0.75f)

    fun applyStyle(context: Context, clock: TextView, date: TextView, prefs: PreferencesStore) {
        // coerceIn clamps a stored index to the list, so autoClockScale 7 becomes 2, "Small",
        // 0.75.
        val scale = clockScales[prefs.autoClockScale.coerceIn(clockScales.indices)].second
        clock.typeface = ResourcesCompat.getFont(context, fontResources[prefs.clockFontStyle.coerceIn(fontResources.indices)])
        date.typeface = ResourcesCompat.getFont(context, fontResources[prefs.dateFontStyle.coerceIn(fontResources.indices)])
        // Example: "Large" with an offset of 4 gives 64 × 1.5 + 4 = 100 sp.
        clock.setTextSize(TypedValue.COMPLEX_UNIT_SP, CLOCK_SIZE_SP * scale + prefs.clockSizeOffset)
        (clock as? FittingTextClock)?.setPreferredSizePx(clock.textSize)
        date.setTextSize(TypedValue.COMPLEX_UNIT_SP, DATE_SIZE_SP + prefs.dateSizeOffset)
        // Steps are hundredths of an em: 5 steps give a letterSpacing of 0.05.
        clock.letterSpacing = prefs.clockLetterSpacingSteps / 100f
        date.letterSpacing = prefs.dateLetterSpacingSteps / 100f
        val gravity = gravities[prefs.clockDateAlignment.coerceIn(gravities.indices)]
        clock.gravity = gravity
        date.gravity = gravity
        // Margins are stored in dp and converted here; toInt truncates, so 10 dp at density 2.75
        // gives 27 px.
        val density = context.resources.displayMetrics.density
        (clock.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.marginStart = (prefs.clockMargin * density).toInt()
            // The params are assigned back because changing a field alone does not request a new
            // layout.
            clock.layoutParams = it
        }
        (date.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.marginStart = (prefs.dateMargin * density).toInt()
            it.topMargin = (prefs.clockDateGap * density).toInt()
            date.layoutParams = it
        }
    }

    /**
     * The stored style is clamped to the pattern list and formatted in the default locale; style 3
     * gives "yyyy-MM-dd".
     */
    fun dateText(prefs: PreferencesStore, now: Date = Date()): String =
        SimpleDateFormat(datePatterns[prefs.dateStyle.coerceIn(datePatterns.indices)], Locale.getDefault()).format(now)
}
