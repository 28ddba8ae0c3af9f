/*
 * The launcher's base screen: a fragment that builds its view in onCreateView(inflater, container),
 * wires it in initViews, and offers the option dialog and inset padding its screens share.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.jalvera.settings.InstantAnimatorProvider

abstract class BaseFragment : InstantAnimatorProvider() {
    @JvmField
    var destroyed = false

    abstract fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View

    abstract fun initViews(view: View)

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        onCreateView(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        destroyed = false
        initViews(view)
    }

    /** A single-choice dialog over the labels of values; a pick hands on its value. */
    fun showConfigDialog(titleRes: Int, values: List<Pair<String, Int>>, selectedValue: Int, onItemSelected: (Int) -> Unit) {
        AlertDialog.Builder(requireContext())
            .setTitle(titleRes)
            .setSingleChoiceItems(values.map { it.first }.toTypedArray(), values.indexOfFirst { it.second == selectedValue }) { dialog, which ->
                onItemSelected(values[which].second)
                dialog.dismiss()
            }
            .show()
    }

    fun View.applyNavigationBarInsetsPadding() {
        val bottom = paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight,
                bottom + insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            insets
        }
    }
}
