/*
 * Builds the home screen. It hides the back arrow, centres the app name, builds a two-column grid
 * of four fixed tiles, wires the store, mail and social links, runs a font purchase check and then
 * checks the keyboard's status. onCreate sets the layout first because every later step looks up
 * views by id. Tile taps come back through onCategoryItemClick, whose index-based branches must
 * stay in the same order as the list built in setCustomCategory. checkKeyboardEnabled reads the
 * system's enabled and default input methods, then either shows an enable dialog or opens the
 * input method picker.
 */
package com.lanlario.ui.dashboard

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.base.BaseActivity
import com.lanlario.ui.category.CategoryActivity
import com.lanlario.ui.category.CategoryModel
import com.lanlario.ui.font.FontsListActivity
import com.lanlario.ui.language.LanguageActivity
import com.lanlario.ui.shop.ShopActivity
import com.lanlario.ui.style.StyleListActivity
import com.lanlario.ui.tutorialvideo.VideoTutorialActivity
import com.lanlario.utils.AppUtils
import com.lanlario.utils.gone
import com.lanlario.utils.isUltimate
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.showToast
import com.lanlario.view.CustomDialog

/**
 * Implements CategoryItemClick so that the adapter created in setCustomCategory reports tile taps
 * straight back to this activity.
 */
class DashboardActivity : BaseActivity(), CategoryAdapter.CategoryItemClick {

    /**
     * Assigned in setCustomCategory during onCreate. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var categoryAdapter: CategoryAdapter

    /**
     * Set only by checkKeyboardEnabled, to whether any enabled input method belongs to this app's
     * package. It starts false.
     */
    private var enabledKeyboard = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setHeader, setUpListener and setCustomCategory, because
        // all three call findViewById on it.
        setContentView(R.layout.activity_dashboard)
        setHeader()
        setUpListener()
        setCustomCategory()
        AppUtils.checkFontPurchased(this@DashboardActivity)
        checkKeyboardEnabled()
    }

    private fun setHeader() {
        gone(findViewById<AppCompatImageView>(R.id.imageViewBack))
        findViewById<AppCompatTextView>(R.id.textViewTitle).gravity = Gravity.CENTER
        findViewById<AppCompatTextView>(R.id.textViewTitle).text = getString(R.string.app_name)
    }

    private fun setUpListener() {
        findViewById<ConstraintLayout>(R.id.conFont).setSafeOnClickListener {
            startActivity(Intent(this, FontsListActivity::class.java))
        }
        findViewById<ConstraintLayout>(R.id.conTutorialVideo).setSafeOnClickListener {
            startActivity(Intent(this, VideoTutorialActivity::class.java))
        }
        findViewById<ConstraintLayout>(R.id.conReview).setSafeOnClickListener {

            // Tries the store app first, using the market: scheme built from this app's package
            // name.
            val uri = Uri.parse("market://details?id=" + this.packageName)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)

            // NO_HISTORY keeps the store page out of this task's back stack, and NEW_DOCUMENT
            // together with MULTIPLE_TASK opens it as its own task.
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {

                // Reached when no app handles the market: scheme. It opens the store's web page
                // for the same package id instead.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + this.packageName)
                    )
                )
            }
        }
        findViewById<ConstraintLayout>(R.id.conContactUs).setSafeOnClickListener {
            // A mailto: URI with ACTION_VIEW lets any mail app take the request. The subject is
            // left empty and the body is a fixed signature line.
            val emailIntent = Intent(
                Intent.ACTION_VIEW, Uri.parse("mailto:contact@app.example")
            )
            emailIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                ""
            )
            emailIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Sent from my android phone"

            )
            // Any failure here is only logged, so a tap with no mail app installed shows the user
            // nothing.
            try {
                startActivity(emailIntent)
            } catch (ex: Exception) {
                Log.e("TAG>>MAIL>>", ex.localizedMessage!!)
                Log.e("TAG>>MAIL>>", ex.stackTrace.toString())
            }
        }

        // Each social icon opens its page with a plain ACTION_VIEW intent, and the system picks a
        // browser or a matching app.
        findViewById<AppCompatImageView>(R.id.ivFb).setSafeOnClickListener {
            val browserIntent = Intent(
                Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example/")
            )
            startActivity(browserIntent)
        }

        findViewById<AppCompatImageView>(R.id.ivInsta).setSafeOnClickListener {
            val browserIntent = Intent(
                Intent.ACTION_VIEW, Uri.parse("https://instagram.com/example?utm_medium=copy_link")
            )
            startActivity(browserIntent)
        }

        findViewById<AppCompatImageView>(R.id.ivTwiter).setSafeOnClickListener {
            val browserIntent = Intent(
                Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example?s=21")
            )
            startActivity(browserIntent)
        }

        findViewById<AppCompatImageView>(R.id.ivYoutube).setSafeOnClickListener {
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://youtube.com/channel/EXAMPLE_CHANNEL_ID")
            )
            startActivity(browserIntent)
        }
    }

    private fun setCustomCategory() {
        // Order matters: index 0 is categories, 1 is style, 2 is languages and 3 is shop. These
        // indices match both the icons chosen in CategoryAdapter.bind and the branches of
        // onCategoryItemClick. The second CategoryModel argument is an empty string for every
        // tile.
        val list = arrayListOf<CategoryModel>()

        list.add(CategoryModel(getString(R.string.categories), ""))
        list.add(CategoryModel(getString(R.string.style), ""))
        list.add(CategoryModel(getString(R.string.languages), ""))
        list.add(CategoryModel(getString(R.string.shop), ""))
        categoryAdapter = CategoryAdapter(this, list, this)

        // Two columns, so the four tiles form a two-by-two grid.
        findViewById<RecyclerView>(R.id.rvDashBoard).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rvDashBoard).adapter = categoryAdapter
    }

    /**
     * Asks to enable the keyboard if it is not enabled, or opens the input method picker
     * when it is enabled but not the selected one.
     */
    private fun checkKeyboardEnabled() {
        val imeManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        val enabledImes: List<InputMethodInfo> = imeManager.enabledInputMethodList
        // Counts as enabled only if some enabled input method's package name equals this app's
        // exact package. For example, a list that holds only other keyboards leaves this false.
        enabledKeyboard = enabledImes.firstOrNull { it.packageName == packageName } != null

        // The tag lookup skips the dialog when a fragment with custom_dialog_tag is already
        // present, for example one restored after recreation, so two dialogs are not stacked.
        if (!enabledKeyboard && supportFragmentManager.findFragmentByTag("custom_dialog_tag") == null) {
            showEnableKeyboardDialog()
        }

        val selectedInputMethodId: String? =
            Settings.Secure.getString(this.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)

        // Input method ids take the form package/service, so a contains check on the package name
        // detects this app's keyboard. A null id gives false through the == true comparison.
        val isOurImeSelected = selectedInputMethodId?.contains(packageName) == true

        // The picker appears only when the keyboard is enabled but another keyboard is the
        // default. When it is not enabled, the dialog above is the only prompt.
        if (enabledKeyboard && !isOurImeSelected) {
            // Handler() binds to the calling thread's looper, here the main thread, and the picker
            // is posted to run 500 ms later.
            Handler().postDelayed({
                imeManager.showInputMethodPicker()
            }, 500)
        }
    }

    private fun showEnableKeyboardDialog() {
        // Builds a one-button dialog. The tag passed to show is the one checkKeyboardEnabled looks
        // up, so the two strings must match.
        CustomDialog.Builder()
            .title(getString(R.string.enable_keyboard))
            .message(getString(R.string.please_enable_the_lanlario_keyboard_in_the_settings))
            .positiveText(getString(R.string.ok))
            .listener(object : CustomDialog.Listener {
                override fun onPositiveSelect(dialog: CustomDialog) {
                    dialog.dismiss()
                    // Dismisses first, then opens the system input method settings. The result is
                    // not observed, so enabledKeyboard is recomputed only when
                    // checkKeyboardEnabled runs again in a later onCreate.
                    startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
                }

                override fun onNegativeSelect(dialog: CustomDialog) {
                    // No negative text is set on the builder; this handler only closes the dialog.
                    dialog.dismiss()
                }
            })
            .build()
            .show(supportFragmentManager, "custom_dialog_tag")
    }

    override fun onCategoryItemClick(position: Int, data: CategoryModel) {
        // Branches by grid index, not by data. Tile 2 opens languages only when isUltimate() is
        // true and otherwise sends the user to the shop, as tile 3 always does. Any index past 3
        // cannot occur with the four-tile list, and would show a coming-soon toast.
        when (position) {
            0 -> {
                startActivity(Intent(this, CategoryActivity::class.java))
            }
            1 -> {
                startActivity(Intent(this, StyleListActivity::class.java))
            }
            2 -> {
                if (isUltimate()) {
                    startActivity(Intent(this, LanguageActivity::class.java))
                } else {
                    startActivity(Intent(this, ShopActivity::class.java))
                }
            }
            3 -> {
                startActivity(Intent(this, ShopActivity::class.java))
            }
            else -> {
                showToast(this, getString(R.string.coming_soon))
            }
        }
    }
}
