/*
 * Runs an Android soft keyboard that shows a strip of saved phrases, a row of tool buttons and a
 * full character keyboard built from per-language resource arrays. onCreate builds the billing
 * client, turns the selected style into shared colour fields and reads the key codes.
 * onCreateInputView inflates and wires the layout, and each fresh onStartInputView reloads
 * categories, style, language keyboards and fonts, then re-checks subscriptions. The selected_type
 * preference picks a custom, purchased or default style, and the voiceBtn fields carry its colours
 * between initData, setKeyboardStyle, the voice button and setPhasesCustomData. Room LiveData
 * observers feed categories, phrases, fonts and languages, phrases are packed six to a page, and
 * onKey commits characters or switches keyboard pages through currentKeyboardPage.
 */
package com.lanlario

import android.content.res.TypedArray
import android.graphics.Color
import android.inputmethodservice.InputMethodService
import android.inputmethodservice.Keyboard
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.lanlario.keyboardView.fullKeyboard.CustomInputMethodView
import com.lanlario.keyboardView.fullKeyboard.CustomKeyboard
import com.lanlario.keyboardView.fullKeyboard.KeyStyle
import com.lanlario.keyboardView.fullKeyboard.KeyboardActionListener
import com.lanlario.keyboardView.fullKeyboard.PageType
import com.lanlario.keyboardView.fullKeyboard.Styles
import com.lanlario.keyboardView.keyboardfontadapter.KeyBoardFontStyleAdapter
import com.lanlario.keyboardView.keyboardfontadapter.KeyBoardMyLanguageAdapter
import com.lanlario.keyboardView.keyboardfontadapter.PhasesAdapter
import com.lanlario.keyboardView.keyboardfontadapter.SnapHelperOneByOne
import com.lanlario.pref.SharedPref
import com.lanlario.ui.category.CategoryItemModel
import com.lanlario.ui.category.phrases.PhrasesItemModel
import com.lanlario.ui.category.phrases.SinglePhrasesItemModel
import com.lanlario.ui.font.model.MyFontDataModel
import com.lanlario.ui.language.model.MyLanguage
import com.lanlario.ui.style.model.KeyBoardData
import com.lanlario.ui.style.model.MyKeyBoardStyleModel
import com.lanlario.utils.AppUtils
import com.lanlario.utils.Constant
import com.lanlario.utils.OnItemClick
import com.lanlario.utils.bgColor
import com.lanlario.utils.convertStringToObject
import com.lanlario.utils.gone
import com.lanlario.utils.isPurchased
import com.lanlario.utils.loadImage
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.showToast
import com.lanlario.utils.visible
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors

/**
 * Serves as the listener that CustomInputMethodView calls with key presses and swipes, and as the
 * billing client's purchase listener, whose callback does nothing here.
 */
class MyInputMethodService : InputMethodService(), PurchasesUpdatedListener, KeyboardActionListener {
    /**
     * Null until onCreateInputView inflates the layout. The style setters guard it with ?.let and
     * do nothing before then, while the click wiring and setPhasesCustomData use !! and need it
     * set.
     */
    var keyboardView: ConstraintLayout? = null
    /**
     * loadLanguages reassigns all four page keyboards once per language, so after the loop they
     * hold the last language's pages. The per-language maps in keyboardsOfLanguages keep the
     * keyboards of every language.
     */
    private lateinit var keyboardNormal: CustomKeyboard
    private lateinit var keyboardShift: CustomKeyboard
    private lateinit var keyboardSymbol: CustomKeyboard
    private lateinit var keyboardSymbolShift: CustomKeyboard
    /**
     * Read by the map button before it asks for a location. getCategoryData sets it back to false
     * on every call and on every category emission.
     */
    var locationAdded = false
    val TAG = MyInputMethodService::class.java.name
    lateinit var customInputMethodView: CustomInputMethodView
    private lateinit var rvPhases: RecyclerView
    private lateinit var indicator: TabLayout
    private lateinit var llIndicatorAndPhases: LinearLayout
    /**
     * Index into both categoryList and allPhrasesList. The category button advances it and wraps
     * it to 0, and each category emission sets it to 1 when there are at least two categories, or
     * to 0 otherwise.
     */
    var selectedCategory = 0
    private var billingClient: BillingClient? = null
    private lateinit var llFontStyle: LinearLayout
    private lateinit var llMyLanguage: LinearLayout
    private lateinit var pinLayout: LinearLayout
    /**
     * Assigned only in initData's purchase branch. setKeyboardStyle and setPhasesCustomData read
     * it only when selected_type is purchase_keyboard_style, which depends on initData having run
     * earlier with that same preference value.
     */
    private lateinit var selectedKeyBoardPurchaseModel: KeyBoardData
    /**
     * Loaded only for the custom style and never cleared. setKeyboardButtonColor reads its
     * isDefault flag whichever style is active.
     */
    private var mySelectedKeyBoardModel: MyKeyBoardStyleModel? = null
    /**
     * voiceBtnTxt, voiceBtnBg and voiceBtnAlpha hold the style's icon/text colour, button colour
     * and button alpha. The voice button restores them when it is switched off, and initData packs
     * them into Styles.keyStyle.
     */
    var voiceBtnTxt = 0
    var voiceBtnBg = 0
    var voiceBtnAlpha = 1.0f
    /**
     * Alpha chosen per purchased theme. initData copies it into voiceBtnAlpha, and
     * setPhasesCustomData applies it to the phrase strip in the purchase style.
     */
    private var purchasedStyleAlpha = 0.2f
    /**
     * Mirrors the Constant.IS_SPEAK_ENABLE preference. The voice button flips both, and each fresh
     * onStartInputView resets both to false.
     */
    private var isSpeakEnable = false


    /**
     * Runs once per service instance, before any view exists. initData can therefore only set the
     * colour fields and Styles.keyStyle here, and loadKeyCodes fills the companion key codes
     * before onKey can receive a key.
     */
    override fun onCreate() {
        super.onCreate()

        // build() does not connect the client. checkBillingClient opens the connection the first
        // time a purchase query is needed, and purchase updates go to this service's empty
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(applicationContext)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        initData()

        loadKeyCodes()
    }


    /**
     * Inflates and wires a new layout each time the framework asks for one. The phrase adapter
     * starts empty, and getCategoryData fills it through setPhasesCustomData once the category and
     * phrase queries report.
     */
    override fun onCreateInputView(): View {
        MyApplication.instance.addCustomEvent(Constant.OPEN_KEYBOARD)

        // findAllIds must run before rvPhases is used below, because the lateinit views are only
        // bound there.
        // Themed, so that the material and appcompat views of the layout inflate in a service.
        keyboardView = layoutInflater.cloneInContext(ContextThemeWrapper(this, R.style.AppTheme))
            .inflate(R.layout.keyboard_view, null) as ConstraintLayout
        findAllIds()
        // Starts with an empty category name and no pages, so the strip stays blank until
        // setPhasesCustomData calls setData.
        phasesAdapter = PhasesAdapter("", emptyList(), applicationContext, this)
        rvPhases.apply {
            layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
            adapter = phasesAdapter
        }
        // resetButtons uses this lateinit view, so it has to be bound here before onStartInputView
        // calls resetButtons.
        customInputMethodView = keyboardView!!.findViewById(R.id.keyboardNormal)
        SnapHelperOneByOne().attachToRecyclerView(rvPhases)

        // Registers every button listener and also starts the font and language observers that
        // build those two lists.
        setOnclick()
        return keyboardView!!
    }

    /**
     * Rebuilds every language's keyboards from resources and hands the whole map to the view with
     * the current language index. When that index has no entry, for example when the languages
     * array is empty, the view is left untouched and this service is not registered as its
     * listener.
     */
    fun resetButtons() {
        initKeyboards()
        // SparseArray's indexed get returns null for a missing key, which is what this check
        // relies on.
        if (keyboardsOfLanguages[currentSelectedLanguageIdx] != null) {
            customInputMethodView.prepareAllKeyboardsForRendering(
                keyboardsOfLanguages,
                currentSelectedLanguageIdx
            )
            customInputMethodView.setKeyboardViewListener(this)
            customInputMethodView.updateKeyboardLanguage(currentSelectedLanguageIdx)
        }
    }

    /**
     * Reinitialises only when restarting is false, that is, when input starts in a new field
     * rather than restarting in the same one. initData must come before setKeyboardStyle, which
     * reads the colours and purchase model it sets. checkFontPurchased runs last because it may
     * switch back to the default style and repeat this chain.
     */
    override fun onStartInputView(info: EditorInfo?, restarting: Boolean) {
        super.onStartInputView(info, restarting)
        if (restarting.not()) {
            // The space and backspace buttons edit this shared collection and rewrite the field
            // from AppUtils.textData, so clearing it keeps a new field from inheriting the last
            // field's pieces.
            AppUtils.text.clear()
            isSpeakEnable = false
            SharedPref.save(Constant.IS_SPEAK_ENABLE, false)
            // The phrase strip stays hidden until setPhasesCustomData finds at least one page to
            // show.
            llIndicatorAndPhases.gone()
            // Passing 0 removes the secure category from the list. Only a correct PIN on the pin
            // pad reloads with 1, which keeps that category.
            getCategoryData(0)
            initData()
            resetButtons()
            setKeyboardStyle()
            setFullKeyboardFontAdapter()
            checkFontPurchased()
        }
    }

    /**
     * Derives the shared colours from selected_type. A custom style reads the selected row from
     * Room, a purchased style reads its stored KeyBoardData and picks colours by category and
     * image, and anything else gets black on opaque white. Every branch ends by rebuilding
     * Styles.keyStyle from the result.
     */
    private fun initData() {
        val selectedType = SharedPref.get("selected_type", "default_keyboard_style")

        if (selectedType == "custom_keyboard_style") {
            CompletableFuture.supplyAsync {
                mySelectedKeyBoardModel = appDatabase.daoAccess()?.getSelectedStyle()
            }

            // The query runs on the common fork-join pool and get() blocks the caller until it
            // returns. The caller therefore gets the selected style back synchronously without
            // running the Room query on its own thread.
            mySelectedKeyBoardModel = CompletableFuture.supplyAsync<MyKeyBoardStyleModel?> {
                appDatabase.daoAccess()?.getSelectedStyle()
            }.get()
            mySelectedKeyBoardModel?.let {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // fontColor and btnColor must be colour strings such as #RRGGBB. btnTransparency
                // is read as a percentage, so 80 gives an alpha of 0.8.
                voiceBtnTxt = Color.parseColor(it.fontColor)
                voiceBtnBg = Color.parseColor(it.btnColor)
                voiceBtnAlpha = it.btnTransparency.toFloat() * 0.01f

            }
        }
        else if(selectedType == "purchase_keyboard_style"){
            // Reads the purchase_keyboard_style preference back as a KeyBoardData object.
            selectedKeyBoardPurchaseModel = convertStringToObject("purchase_keyboard_style", KeyBoardData::class.java)
            // A category or image with no matching branch leaves the colours from the previous
            // call unchanged. For example, Art4 gives white text on a black button at 0.5 alpha.
            when (selectedKeyBoardPurchaseModel.category) {
                "Nature" -> {
                    voiceBtnTxt = applicationContext.getColor(R.color.textWhite)
                    voiceBtnBg = applicationContext.getColor(R.color.textWhite)
                    purchasedStyleAlpha = 0.15f
                }

                "Art" -> {
                    when (selectedKeyBoardPurchaseModel.image) {
                        "Art1" -> {
                            voiceBtnTxt = applicationContext.getColor(R.color.textBlack)
                            voiceBtnBg = applicationContext.getColor(R.color.textWhite)
                            purchasedStyleAlpha = 0.7f
                        }

                        "Art2" -> {
                            voiceBtnTxt = applicationContext.getColor(R.color.textBlack)
                            voiceBtnBg = applicationContext.getColor(R.color.textWhite)
                            purchasedStyleAlpha = 0.7f
                        }

                        "Art3" -> {
                            voiceBtnTxt = applicationContext.getColor(R.color.textBlack)
                            voiceBtnBg = applicationContext.getColor(R.color.textWhite)
                            purchasedStyleAlpha = 0.7f
                        }

                        "Art4" -> {
                            voiceBtnTxt = applicationContext.getColor(R.color.textWhite)
                            voiceBtnBg = applicationContext.getColor(R.color.black)
                            purchasedStyleAlpha = 0.5f
                        }

                        "Art5" -> {
                            voiceBtnTxt = applicationContext.getColor(R.color.textWhite)
                            voiceBtnBg = applicationContext.getColor(R.color.black)
                            purchasedStyleAlpha = 0.4f
                        }

                    }

                }

                "Tech" -> {
                    // Tech colours are taken only once the view exists. On the call from onCreate
                    // keyboardView is still null, so this branch changes nothing until the call
                    // from onStartInputView.
                    if (keyboardView != null) {
                        when (selectedKeyBoardPurchaseModel.image) {
                            "Tech1" -> {
                                voiceBtnBg = applicationContext.getColor(R.color.black)
                            }

                            "Tech2" -> {
                                voiceBtnBg = applicationContext.getColor(R.color.black)
                            }

                            "Tech3" -> {
                                voiceBtnBg = applicationContext.getColor(R.color.textWhite)
                            }

                        }
                        // Every Tech image gets white text and 0.35 alpha, and only the button
                        // colour depends on the image: black for Tech1 and Tech2, white for Tech3.
                        voiceBtnTxt = applicationContext.getColor(R.color.textWhite)
                        purchasedStyleAlpha = 0.35f
                    }
                }

                "Gradients" -> {
                    when (selectedKeyBoardPurchaseModel.image) {
                        "Gradients1" -> {

                            voiceBtnTxt = applicationContext.getColor(R.color.textWhite)
                        }

                        "Gradients2" -> {

                            voiceBtnTxt = applicationContext.getColor(R.color.textWhite)
                        }

                        "Gradients3" -> {

                            voiceBtnTxt = applicationContext.getColor(R.color.textBlack)
                        }

                    }

                    // Every Gradients image gets a white button and 0.2 alpha, and only the text
                    // colour depends on the image.
                    voiceBtnBg = applicationContext.getColor(R.color.textWhite)
                    purchasedStyleAlpha = 0.2f
                }

                "Abstract" -> {
                    voiceBtnBg = applicationContext.getColor(R.color.black)
                    voiceBtnTxt = applicationContext.getColor(R.color.textWhite)
                    purchasedStyleAlpha = 0.2f
                }

            }

            // For an unmatched category purchasedStyleAlpha keeps its earlier value, starting at
            // 0.2, so voiceBtnAlpha still receives a defined number.
            voiceBtnAlpha = purchasedStyleAlpha
        }
        else {
            // The default style is black icons and text on opaque white buttons.
            voiceBtnTxt = Color.BLACK
            voiceBtnBg = Color.WHITE
            voiceBtnAlpha = 1.0f
        }
        // The alpha goes from the 0 to 1 range to 0 to 255 by truncation. For example, 0.35
        // becomes 89, because 0.35 × 255 = 89.25.
        Styles.keyStyle = KeyStyle(
            voiceBtnBg,
            applicationContext.getColor(R.color.grey),
            applicationContext.getColor(R.color.grey),
            voiceBtnTxt,
            applicationContext.getColor(R.color.white),
            resources.getDimension(R.dimen._15ssp),
            (voiceBtnAlpha * 255).toInt()
        )
    }

    /**
     * minimumHeight is in pixels, so the 250 passed by the default and purchase styles means 250
     * px. Any exception is swallowed, including the one that keyboardView!! throws when no view
     * has been inflated, in which case the height is simply not set.
     */
    private fun changeKeyboardHeight(height: Int) {
        try {
            val parent = keyboardView!!.findViewById<ConstraintLayout>(R.id.ConstraintParent)
            parent.minimumHeight = height
        } catch (e: Exception) {

        }
    }


    /**
     * Null until onCreateInputView creates it. The style setters call it with ?. and skip the
     * phrase strip before then.
     */
    private var phasesAdapter: PhasesAdapter? = null

    /**
     * Applies the colours that initData computed to the inflated views, so initData must run
     * first. A custom style takes background, font size and height from its model, a purchased
     * style loads a themed picture, and the default style uses the keyboard_bg colour. Both
     * non-custom styles use a height of 250.
     */
    private fun setKeyboardStyle() {

        val selectedType = SharedPref.get("selected_type", "default_keyboard_style")


        if (selectedType == "custom_keyboard_style") {
            // When the custom style has no model loaded, nothing is restyled and the views keep
            // their previous look.
            mySelectedKeyBoardModel?.let {
                setBackgroundOfKeyBoard(
                    Color.parseColor(
                        it.keyBoardBackgroundColor
                    )
                )
                setKeyboardTextColor(voiceBtnTxt)
                setKeyboardButtonColor(voiceBtnBg)
                setButtonTransparency(voiceBtnAlpha)
                setFontHeight(it.fontSize.toInt())
                changeKeyboardHeight(it.keyboardHeight.toInt())
            }
        }
        else if(selectedType == "purchase_keyboard_style")
        {
            // The plain-colour call comes first because it also cancels any Glide load still
            // running on the layout. The themed picture then loads onto a cleared background.
            setBackgroundOfKeyBoard(Color.TRANSPARENT)
            setBackgroundOfKeyBoardForPurchase(selectedKeyBoardPurchaseModel.category, selectedKeyBoardPurchaseModel.image)
            changeKeyboardHeight(250)
        }
        else {
            setBackgroundOfKeyBoard(applicationContext.getColor(R.color.keyboard_bg))
            setButtonTransparency(voiceBtnAlpha)
            setKeyboardTextColor(voiceBtnTxt)
            setKeyboardButtonColor(voiceBtnBg)
            changeKeyboardHeight(250)
        }
    }

    /**
     * Setting View.alpha fades each card together with its icon or text, all twelve tool cards
     * alike. The same value is then passed to the phrase adapter for its items.
     */
    private fun setButtonTransparency(alpha: Float) {
        keyboardView?.let {
            it.findViewById<View>(R.id.cardVoice).alpha = alpha
            it.findViewById<View>(R.id.cardFonts).alpha = alpha
            it.findViewById<View>(R.id.cardLanguage).alpha = alpha
            it.findViewById<View>(R.id.cardKeyboard).alpha = alpha
            it.findViewById<View>(R.id.cardFullKeyboard).alpha = alpha
            it.findViewById<View>(R.id.cardGlobal).alpha = alpha
            it.findViewById<View>(R.id.cardMap).alpha = alpha
            it.findViewById<View>(R.id.cardLock).alpha = alpha
            it.findViewById<View>(R.id.cardCategory).alpha = alpha
            it.findViewById<View>(R.id.cardSpace).alpha = alpha
            it.findViewById<View>(R.id.cardDone).alpha = alpha
            it.findViewById<View>(R.id.cardBackSpace).alpha = alpha
        }
        phasesAdapter?.changeTransparency(alpha)
    }

    private fun setFontHeight(size: Int) {
        phasesAdapter?.changeFontSize(size)
    }

    /**
     * The voice, fonts, language, keyboard, full-keyboard and category cards always take
     * colorCode. The other six take btn_bg instead whenever the last loaded custom model is marked
     * isDefault.
     */
    private fun setKeyboardButtonColor(colorCode: Int) {
        keyboardView?.let {
            it.findViewById<View>(R.id.cardVoice).bgColor(colorCode)
            it.findViewById<View>(R.id.cardFonts).bgColor(colorCode)
            it.findViewById<View>(R.id.cardLanguage).bgColor(colorCode)
            it.findViewById<View>(R.id.cardKeyboard).bgColor(colorCode)
            it.findViewById<View>(R.id.cardFullKeyboard).bgColor(colorCode)
            it.findViewById<View>(R.id.cardGlobal).bgColor(
                if (mySelectedKeyBoardModel?.isDefault == true) applicationContext.getColor(
                    R.color.btn_bg
                ) else colorCode
            )
            it.findViewById<View>(R.id.cardMap).bgColor(
                if (mySelectedKeyBoardModel?.isDefault == true) applicationContext.getColor(
                    R.color.btn_bg
                ) else colorCode
            )
            it.findViewById<View>(R.id.cardLock).bgColor(
                if (mySelectedKeyBoardModel?.isDefault == true) applicationContext.getColor(
                    R.color.btn_bg
                ) else colorCode
            )
            it.findViewById<View>(R.id.cardSpace).bgColor(
                if (mySelectedKeyBoardModel?.isDefault == true) applicationContext.getColor(
                    R.color.btn_bg
                ) else colorCode
            )
            it.findViewById<View>(R.id.cardDone).bgColor(
                if (mySelectedKeyBoardModel?.isDefault == true) applicationContext.getColor(
                    R.color.btn_bg
                ) else colorCode
            )
            it.findViewById<View>(R.id.cardBackSpace).bgColor(
                if (mySelectedKeyBoardModel?.isDefault == true) applicationContext.getColor(
                    R.color.btn_bg
                ) else colorCode
            )
            it.findViewById<View>(R.id.cardCategory).bgColor(colorCode)
        }
        phasesAdapter?.changeBackGroundColor(colorCode)
    }

    /**
     * Glide's clear cancels any image request on the layout, so a load that finishes late cannot
     * paint over the colour set here.
     */
    private fun setBackgroundOfKeyBoard(colorCode: Int) {
        keyboardView?.let {
            val parentLayout = it.findViewById<ConstraintLayout>(R.id.llFullKeyBoardLayout)
            if (parentLayout != null) {
                Glide.with(parentLayout.context).clear(parentLayout)
                parentLayout.background = null
                parentLayout.setBackgroundColor(colorCode)
            }

        }
    }

    /**
     * Hands the drawable and the layout to the loadImage extension. setBackgroundOfKeyBoard's
     * Glide clear cancels such a load.
     */
    private fun setKeyboardBackgroundResource(resource: Int) {
        keyboardView?.let {
            val parentLayout = it.findViewById<ConstraintLayout>(R.id.llFullKeyBoardLayout)
            if (parentLayout != null) {
                parentLayout.context.loadImage(resource, parentLayout)
            }
        }
    }

    /**
     * Repeats initData's purchase table and also loads each theme's picture, reassigning
     * voiceBtnTxt, voiceBtnBg and purchasedStyleAlpha. The two tables must therefore be kept in
     * step. voiceBtnAlpha is not touched here, so the voice button goes on restoring the value
     * from initData.
     */
    private fun setBackgroundOfKeyBoardForPurchase(category: String, image: String) {
        when (category) {
            "Nature" -> {
                if (keyboardView != null) {
                    when (image) {
                        "Nature1" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_nature1)
                        }

                        "Nature2" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_nature2)
                        }

                        "Nature3" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_nature3)
                        }

                    }
                    // In this category the colours do not depend on the image, so an unknown
                    // NatureN still gets white text, white buttons and 0.15 alpha, only without a
                    // picture.
                    voiceBtnTxt = applicationContext.getColor(R.color.textWhite)
                    setKeyboardTextColor(voiceBtnTxt)
                    voiceBtnBg = applicationContext.getColor(R.color.textWhite)
                    setKeyboardButtonColor(voiceBtnBg)
                    purchasedStyleAlpha = 0.15f
                    setButtonTransparency(purchasedStyleAlpha)
                }
            }

            "Art" -> {
                if (keyboardView != null) {
                    when (image) {
                        "Art1" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_art1)
                            voiceBtnTxt = applicationContext.getColor(R.color.textBlack)
                            voiceBtnBg = applicationContext.getColor(R.color.textWhite)
                            purchasedStyleAlpha = 0.7f
                        }

                        "Art2" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_art2)
                            voiceBtnTxt = applicationContext.getColor(R.color.textBlack)
                            voiceBtnBg = applicationContext.getColor(R.color.textWhite)
                            purchasedStyleAlpha = 0.7f
                        }

                        "Art3" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_art3)
                            voiceBtnTxt = applicationContext.getColor(R.color.textBlack)
                            voiceBtnBg = applicationContext.getColor(R.color.textWhite)
                            purchasedStyleAlpha = 0.7f
                        }

                        "Art4" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_art4)
                            voiceBtnTxt = applicationContext.getColor(R.color.textWhite)
                            voiceBtnBg = applicationContext.getColor(R.color.black)
                            purchasedStyleAlpha = 0.5f
                        }

                        "Art5" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_art5)
                            voiceBtnTxt = applicationContext.getColor(R.color.textWhite)
                            voiceBtnBg = applicationContext.getColor(R.color.black)
                            purchasedStyleAlpha = 0.4f
                        }

                    }
                    // An Art image with no matching branch sets no fields, so whatever colours the
                    // fields already held are re-applied.
                    setKeyboardTextColor(voiceBtnTxt)
                    setKeyboardButtonColor(voiceBtnBg)
                    setButtonTransparency(purchasedStyleAlpha)
                }
            }

            "Tech" -> {
                if (keyboardView != null) {
                    when (image) {
                        "Tech1" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_tech1)
                            voiceBtnBg = applicationContext.getColor(R.color.black)
                        }

                        "Tech2" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_tech2)
                            voiceBtnBg = applicationContext.getColor(R.color.black)
                        }

                        "Tech3" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_tech3)
                            voiceBtnBg = applicationContext.getColor(R.color.textWhite)
                        }

                    }
                    // Tech text is always white, and only the button colour comes from the image.
                    voiceBtnTxt = applicationContext.getColor(R.color.textWhite)
                    setKeyboardTextColor(voiceBtnTxt)
                    setKeyboardButtonColor(voiceBtnBg)
                    purchasedStyleAlpha = 0.35f
                    setButtonTransparency(purchasedStyleAlpha)
                }
            }

            "Gradients" -> {
                if (keyboardView != null) {
                    when (image) {
                        "Gradients1" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_gradients1)
                            voiceBtnTxt = applicationContext.getColor(R.color.textWhite)
                        }

                        "Gradients2" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_gradients2)
                            voiceBtnTxt = applicationContext.getColor(R.color.textWhite)
                        }

                        "Gradients3" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_gradients3)
                            voiceBtnTxt = applicationContext.getColor(R.color.textBlack)
                        }

                    }
                    setKeyboardTextColor(voiceBtnTxt)
                    voiceBtnBg = applicationContext.getColor(R.color.textWhite)
                    setKeyboardButtonColor(voiceBtnBg)
                    purchasedStyleAlpha = 0.2f
                    setButtonTransparency(purchasedStyleAlpha)
                }
            }

            "Abstract" -> {
                if (keyboardView != null) {
                    when (image) {
                        "Abstract1" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_abstract1)
                        }

                        "Abstract2" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_abstract2)
                        }

                        "Abstract3" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_abstract3)
                        }

                        "Abstract4" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_abstract4)
                        }

                        "Abstract5" -> {
                            setKeyboardBackgroundResource(R.drawable.ic_abstract5)
                        }

                    }
                    // Every Abstract image shares white text on black buttons at 0.2 alpha, and
                    // only the picture differs.
                    voiceBtnBg = applicationContext.getColor(R.color.black)
                    voiceBtnTxt = applicationContext.getColor(R.color.textWhite)
                    setKeyboardTextColor(voiceBtnTxt)
                    setKeyboardButtonColor(voiceBtnBg)
                    purchasedStyleAlpha = 0.2f
                    setButtonTransparency(purchasedStyleAlpha)
                }
            }

        }
    }

    /**
     * Tints the nine tool icons with a colour filter, sets the same colour on the four text
     * labels, and then passes it to the phrase adapter.
     */
    private fun setKeyboardTextColor(colorCode: Int) {
        keyboardView?.let {
            it.findViewById<AppCompatImageView>(R.id.imgVoice).setColorFilter(colorCode)
            it.findViewById<AppCompatImageView>(R.id.imgFonts).setColorFilter(colorCode)
            it.findViewById<AppCompatImageView>(R.id.imgLanguage).setColorFilter(colorCode)
            it.findViewById<AppCompatImageView>(R.id.imgKeyboard).setColorFilter(colorCode)
            it.findViewById<AppCompatImageView>(R.id.imgFullKeyboard).setColorFilter(colorCode)
            it.findViewById<AppCompatImageView>(R.id.imgGlobal).setColorFilter(colorCode)
            it.findViewById<AppCompatImageView>(R.id.imgLocation).setColorFilter(colorCode)
            it.findViewById<AppCompatImageView>(R.id.imgLock).setColorFilter(colorCode)
            it.findViewById<AppCompatImageView>(R.id.imgBackSpace).setColorFilter(colorCode)
            it.findViewById<TextView>(R.id.tvCategoryChangeName).setTextColor(colorCode)
            it.findViewById<TextView>(R.id.tvCategoryName).setTextColor(colorCode)
            it.findViewById<TextView>(R.id.tvSpace).setTextColor(colorCode)
            it.findViewById<TextView>(R.id.tvDone).setTextColor(colorCode)
        }
        phasesAdapter?.changeTextColor(colorCode)
    }


    /**
     * Wires every button of the inflated layout. It is called once per onCreateInputView, so each
     * new layout gets its own listeners, and it ends by starting the font, language and PIN setup.
     */
    private fun setOnclick() {

        // Switching on saves the preference first and paints the card blue, opaque and with a
        // white icon. Switching off restores voiceBtnBg, voiceBtnAlpha and voiceBtnTxt, so those
        // fields must hold the current style's values. The phrase adapter is redrawn after the
        // flag flips.
        keyboardView!!.findViewById<FrameLayout>(R.id.btnVoice).setOnClickListener {
            if (isSpeakEnable) {
                SharedPref.save(Constant.IS_SPEAK_ENABLE, false)
                keyboardView?.findViewById<View>(R.id.cardVoice)?.bgColor(voiceBtnBg)
                keyboardView?.findViewById<View>(R.id.cardVoice)?.alpha = voiceBtnAlpha
                keyboardView?.findViewById<AppCompatImageView>(R.id.imgVoice)
                    ?.setColorFilter(voiceBtnTxt)

            } else {
                SharedPref.save(Constant.IS_SPEAK_ENABLE, true)
                keyboardView?.findViewById<View>(R.id.cardVoice)
                    ?.bgColor(applicationContext.getColor(R.color.blue))
                keyboardView?.findViewById<View>(R.id.cardVoice)?.alpha = 1.0f
                keyboardView?.findViewById<AppCompatImageView>(R.id.imgVoice)
                    ?.setColorFilter(Color.WHITE)
            }
            isSpeakEnable = !isSpeakEnable
            phasesAdapter?.notifyDataSetChanged()
        }
        // Opens the system's keyboard picker, where the user can switch to another input method.
        keyboardView!!.findViewById<FrameLayout>(R.id.btnGlobal).setOnClickListener {
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).showInputMethodPicker()
        }

        keyboardView!!.findViewById<FrameLayout>(R.id.btnDone).setOnClickListener {
            it.clearFocus()
            // The field's declared action is sent (search when it declares none), and then the
            // keyboard is hidden.
            val fieldAction = currentInputEditorInfo.imeOptions and EditorInfo.IME_MASK_ACTION
            // IME_ACTION_UNSPECIFIED is 0 and IME_ACTION_NONE is 1, so both end up sending
            // IME_ACTION_SEARCH. A field declaring IME_ACTION_DONE (6) receives 6.
            currentInputConnection.performEditorAction(
                if (fieldAction > EditorInfo.IME_ACTION_NONE) fieldAction else EditorInfo.IME_ACTION_SEARCH);
            val inputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }

        // These three overlays get empty click listeners, which makes them clickable. Taps on an
        // open overlay are then consumed instead of reaching the buttons underneath.
        keyboardView!!.findViewById<LinearLayout>(R.id.llFontsPurchaseDialog).setOnClickListener {
        }

        keyboardView!!.findViewById<LinearLayout>(R.id.llPinSetUpDialog).setOnClickListener {
        }

        keyboardView!!.findViewById<LinearLayout>(R.id.llGrandPermission).setOnClickListener {
        }

        // Adds a space piece and then replaces the whole field with AppUtils.textData. The
        // extracted text gives the length, that many characters are read on each side of the
        // cursor, and both sides are deleted before the commit. For example, "hello" with the
        // cursor at the end gives length 5 and deletes 5 before and 0 after. If extraction fails
        // the length is 0, nothing is deleted and the text is committed at the cursor.
        keyboardView!!.findViewById<FrameLayout>(R.id.btnSpace).setOnClickListener {
            AppUtils.text.add(" ")
            val inputConnection = currentInputConnection
            var textBeforeCursor: CharSequence = ""
            var textAfterCursor: CharSequence

            try {
                val request = ExtractedTextRequest()
                val extractedText = inputConnection.getExtractedText(request, 0)
                textBeforeCursor = extractedText.text
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage)
            }

            // getTextBeforeCursor and getTextAfterCursor may return null, and the !! then throws.
            // The catch logs it, and in that case nothing is deleted or committed.
            try {
                val extractedLength = textBeforeCursor.length
                textBeforeCursor =
                    inputConnection.getTextBeforeCursor(extractedLength, 0)!!
                textAfterCursor =
                    inputConnection.getTextAfterCursor(extractedLength, 0)!!
                inputConnection.deleteSurroundingText(
                    textBeforeCursor.length,
                    textAfterCursor.length
                )
                currentInputConnection.commitText(AppUtils.textData, 1)

            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage)

            }
        }
        keyboardView!!.findViewById<FrameLayout>(R.id.btnMap).setOnClickListener {
            // The location category is added only once until getCategoryData resets locationAdded
            // on the next fresh start.
            if (!locationAdded) {
                try {
                    AppUtils.getMyLocation(applicationContext, LastLocationHandler(this))
                } catch (e: Exception) {
                    Log.e("$TAG>>location click", e.localizedMessage!!)
                }

            }
        }

        // While the shared collection has pieces, the last one is dropped and the field is
        // rewritten from AppUtils.textData, in the same way as the space button. Otherwise one
        // code point before the cursor is deleted, so a character stored as a surrogate pair goes
        // in one press.
        keyboardView!!.findViewById<FrameLayout>(R.id.btnBackSpace).setOnClickListener {
            val inputConnection = currentInputConnection
            var textBeforeCursor: CharSequence = ""
            var textAfterCursor: CharSequence

            if (AppUtils.text.isNotEmpty()) {
                AppUtils.text.removeLast()


                try {
                    val request = ExtractedTextRequest()
                    val extractedText = inputConnection.getExtractedText(request, 0)
                    textBeforeCursor = extractedText.text
                } catch (e: Exception) {
                    Log.e(TAG, e.localizedMessage)
                }


                try {
                    val extractedLength = textBeforeCursor.length
                    textBeforeCursor =
                        inputConnection.getTextBeforeCursor(extractedLength, 0)!!
                    textAfterCursor =
                        inputConnection.getTextAfterCursor(extractedLength, 0)!!

                    inputConnection.deleteSurroundingText(
                        textBeforeCursor.length,
                        textAfterCursor.length
                    )
                    // As with the space button, a cursor position of 1 places the cursor after the
                    // end of the committed text.
                    currentInputConnection.commitText(AppUtils.textData, 1)
                } catch (e: Exception) {
                    Log.e(TAG, e.localizedMessage)
                }

            } else {
                try {
                    inputConnection.deleteSurroundingTextInCodePoints(1, 0)
                } catch (e: Exception) {

                }

            }
        }
        // Cycles through the categories in order. With three categories and index 2 selected, a
        // press gives 3, which wraps to 0 and shows the first category again. With no categories
        // the index becomes 0 and nothing is shown.
        keyboardView!!.findViewById<FrameLayout>(R.id.btnCategory).setOnClickListener {
            selectedCategory++

            if (categoryList.isEmpty() || selectedCategory >= categoryList.size) {
                selectedCategory = 0
                if (categoryList.isNotEmpty() && categoryList.size > selectedCategory) {
                    setPhasesCustomData(
                        categoryList[selectedCategory].categoryName,
                        allPhrasesList[selectedCategory]
                    )
                }
            } else {
                try {
                    setPhasesCustomData(
                        categoryList[selectedCategory].categoryName,
                        allPhrasesList[selectedCategory]
                    )
                } catch (e: Exception) {
                    Log.e(TAG, e.localizedMessage)
                }

            }
        }
        // If a PIN has been set up, the pin pad opens and a correct PIN reveals the secure
        // category. Otherwise a warning overlay explains that a PIN has to be set up first.
        keyboardView!!.findViewById<FrameLayout>(R.id.btnLock).setOnClickListener {
            MyApplication.instance.addCustomEvent(Constant.KEYBOARD_UNLOCK_CLICK)
            val secureSetUpPin = SharedPref.get(Constant.securePassSetUp, false)
            if (secureSetUpPin == true) {
                pinLayout.visible()
            } else {
                showSetUpPinWarningDialog()
            }
        }
        // Hides the custom-keyboard frame and shows the full-keyboard frame. btnFullKeyboard below
        // does the reverse.
        keyboardView?.findViewById<FrameLayout>(R.id.btnKeyboard)?.setOnClickListener {
            keyboardView?.findViewById<FrameLayout>(R.id.llFrameCustomKeyboard)?.gone()
            keyboardView?.findViewById<FrameLayout>(R.id.llFrameFullKeyboard)?.visible()
        }
        keyboardView?.findViewById<FrameLayout>(R.id.btnFullKeyboard)?.setOnClickListener {
            keyboardView?.findViewById<FrameLayout>(R.id.llFrameFullKeyboard)?.gone()
            keyboardView?.findViewById<FrameLayout>(R.id.llFrameCustomKeyboard)?.visible()
        }
        setFontCustomData()
        setMyLanguageData()
        setPinClickListener()
    }

    /**
     * Binds the six lateinit views that the other methods use without a null check. Reading any of
     * them before this runs throws UninitializedPropertyAccessException.
     */
    private fun findAllIds() {
        llIndicatorAndPhases = keyboardView!!.findViewById(R.id.llIndicatorAndPhases)
        llFontStyle = keyboardView!!.findViewById(R.id.llFontsStyle)
        llMyLanguage = keyboardView!!.findViewById(R.id.llMyLanguage)
        rvPhases = keyboardView!!.findViewById(R.id.reCategory)
        indicator = keyboardView!!.findViewById(R.id.indicator)
        pinLayout = keyboardView!!.findViewById(R.id.llEnterPinView)
    }

    /**
     * Each digit button appends its own label to btnPin, so pressing 1 and then 2 shows 12. Cancel
     * hides the pad but keeps the digits. OK checks the entered digits against the stored
     * Constant.securePin value.
     */
    private fun setPinClickListener() {
        pinLayout.gone()
        keyboardView!!.findViewById<TextView>(R.id.btnOne).setOnClickListener {
            keyboardView!!.findViewById<TextView>(R.id.btnPin)
                .append(keyboardView!!.findViewById<TextView>(R.id.btnOne).text)
        }
        keyboardView!!.findViewById<TextView>(R.id.btnTwo).setOnClickListener {
            keyboardView!!.findViewById<TextView>(R.id.btnPin)
                .append(keyboardView!!.findViewById<TextView>(R.id.btnTwo).text)
        }
        keyboardView!!.findViewById<TextView>(R.id.btnThree).setOnClickListener {
            keyboardView!!.findViewById<TextView>(R.id.btnPin)
                .append(keyboardView!!.findViewById<TextView>(R.id.btnThree).text)
        }
        keyboardView!!.findViewById<TextView>(R.id.btnFour).setOnClickListener {
            keyboardView!!.findViewById<TextView>(R.id.btnPin)
                .append(keyboardView!!.findViewById<TextView>(R.id.btnFour).text)
        }
        keyboardView!!.findViewById<TextView>(R.id.btnFive).setOnClickListener {
            keyboardView!!.findViewById<TextView>(R.id.btnPin)
                .append(keyboardView!!.findViewById<TextView>(R.id.btnFive).text)
        }
        keyboardView!!.findViewById<TextView>(R.id.btnSix).setOnClickListener {
            keyboardView!!.findViewById<TextView>(R.id.btnPin)
                .append(keyboardView!!.findViewById<TextView>(R.id.btnSix).text)
        }
        keyboardView!!.findViewById<TextView>(R.id.btnSeven).setOnClickListener {
            keyboardView!!.findViewById<TextView>(R.id.btnPin)
                .append(keyboardView!!.findViewById<TextView>(R.id.btnSeven).text)
        }
        keyboardView!!.findViewById<TextView>(R.id.btnEight).setOnClickListener {
            keyboardView!!.findViewById<TextView>(R.id.btnPin)
                .append(keyboardView!!.findViewById<TextView>(R.id.btnEight).text)
        }
        keyboardView!!.findViewById<TextView>(R.id.btnNine).setOnClickListener {
            keyboardView!!.findViewById<TextView>(R.id.btnPin)
                .append(keyboardView!!.findViewById<TextView>(R.id.btnNine).text)
        }
        keyboardView!!.findViewById<TextView>(R.id.btnZero).setOnClickListener {
            keyboardView!!.findViewById<TextView>(R.id.btnPin)
                .append(keyboardView!!.findViewById<TextView>(R.id.btnZero).text)
        }
        keyboardView!!.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            pinLayout.gone()
        }
        keyboardView!!.findViewById<TextView>(R.id.btnOk).setOnClickListener {
            val enteredPin = keyboardView!!.findViewById<TextView>(R.id.btnPin).text
            // An empty entry shows a toast and never reaches the PIN comparison.
            if (enteredPin.isEmpty()) {
                showToast(applicationContext, getString(R.string.please_enter_pin))
                keyboardView!!.findViewById<TextView>(R.id.btnPin).text = ""
            } else {
                val storedPin = SharedPref.get(Constant.securePin, "")
                val wrongPin = storedPin != keyboardView!!.findViewById<TextView>(R.id.btnPin).text.toString()
                // A mismatch clears the digits so the user starts over. A match clears them, hides
                // the pad and reloads categories with secure set to 1.
                if (wrongPin) {
                    showToast(applicationContext, getString(R.string.please_enter_valid_pin))
                    keyboardView!!.findViewById<TextView>(R.id.btnPin).text = ""
                } else {
                    keyboardView!!.findViewById<TextView>(R.id.btnPin).text = ""
                    pinLayout.gone()
                    getCategoryData(1)
                }
            }
        }
    }

    private fun setFontCustomData() {
        val fontList = ArrayList<MyFontDataModel>()
        val fontsByPosition = appDatabase.daoAccess()!!.fetchAllFontsByPosition()
        // Every emission refills fontList with the fonts whose whichFont is false and rebuilds the
        // font adapter from it.
        fontsByPosition.observeForever(FontCustomDataCallback(fontList, this))
    }

    /**
     * Registers a LanguageListCallback on the language table with observeForever, and no code here
     * removes it.
     */
    private fun setMyLanguageData() {
        val languageList = ArrayList<MyLanguage>()
        val languageByPosition = appDatabase.daoAccess()!!.fetchAllMyLanguage()

        languageByPosition.observeForever(LanguageListCallback(languageList, this))
    }

    // Stops the observer of the last setFullKeyboardFontAdapter call; the next call runs it first.
    private var fullKeyboardFontObserver: (() -> Unit)? = null

    /**
     * Running the previous remover first leaves a single observer on the font table, even though
     * every fresh onStartInputView calls this again.
     */
    private fun setFullKeyboardFontAdapter() {
        val fontList = ArrayList<MyFontDataModel>()
        val fontsByPosition = appDatabase.daoAccess()!!.fetchAllFontsByPosition()
        fullKeyboardFontObserver?.invoke()
        fullKeyboardFontObserver = observe(fontsByPosition, FullKeyboardFontAdapterCallback(fontList, this))
    }

    /**
     * Called with a font list, and each call rewires the fonts button and gives rvFontStyle a new
     * adapter. The button toggles the font list and always closes the language list. A tapped font
     * is saved as Constant.typFace and the phrases are redrawn, but only when isPurchased() is
     * true; otherwise the purchase overlay opens.
     */
    fun setFontAdapter(fontList: java.util.ArrayList<MyFontDataModel>) {
        keyboardView!!.findViewById<FrameLayout>(R.id.btnFonts).setOnClickListener {
            llFontStyle.visibility =
                if (llFontStyle.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            llMyLanguage.gone()
        }
        val adapter = KeyBoardFontStyleAdapter(fontList, object : OnItemClick<MyFontDataModel> {
            override fun onItemClick(position: Int, model: MyFontDataModel) {
                val isBilled = isPurchased()
                if (isBilled) {
                    SharedPref.save(Constant.typFace, model.name)
                    llFontStyle.visibility = View.GONE
                    rvPhases.adapter?.notifyDataSetChanged()
                } else {
                    showFontsPurchaseDialog()
                }
            }
        })

        keyboardView!!.findViewById<RecyclerView>(R.id.rvFontStyle).apply {
            layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }
    }

    /**
     * The language button toggles the language list and always closes the font list. Tapping a
     * language moves the current target code into FROM_LANGUAGE and saves the tapped one as
     * TO_LANGUAGE. For example, a target of en followed by a tap on fr gives FROM=en and TO=fr.
     * Tapping the current target saves nothing.
     */
    fun setUpLanguageAdapter(languageList: ArrayList<MyLanguage>) {
        keyboardView!!.findViewById<FrameLayout>(R.id.btnLanguage).setOnClickListener {
            llFontStyle.gone()
            llMyLanguage.visibility =
                if (llMyLanguage.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        val langAdapterClick = object : OnItemClick<MyLanguage> {
            override fun onItemClick(position: Int, model: MyLanguage) {
                val from = SharedPref.get(Constant.TO_LANGUAGE, "en")
                if (from != model.languageToCode) {
                    SharedPref.save(Constant.FROM_LANGUAGE, from)
                    SharedPref.save(Constant.TO_LANGUAGE, model.languageToCode)
                    phasesAdapter?.notifyDataSetChanged()
                }
                // The list is open whenever an item can be tapped, so clicking the language button
                // toggles it closed.
                keyboardView!!.findViewById<FrameLayout>(R.id.btnLanguage).performClick()

            }
        }
        val adapter = KeyBoardMyLanguageAdapter(languageList, applicationContext, layoutInflater, langAdapterClick)

        keyboardView!!.findViewById<RecyclerView>(R.id.rvMyLanguage).apply {
            layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }
    }

    /**
     * These two lists run in parallel: allPhrasesList[i] holds the phrases of categoryList[i].
     * getCategoryData clears and refills them together.
     */
    var categoryList = ArrayList<CategoryItemModel>()
    var allPhrasesList: ArrayList<ArrayList<PhrasesItemModel>> = ArrayList()
    // Stops the category observer of the last getCategoryData call; the next call runs it first.
    private var categoryObserver: (() -> Unit)? = null
    // The phrase observers of the last category emission; the next emission removes them first.
    private val phraseObservers = ArrayList<() -> Unit>()

    /** Observes [data] until the returned function is called. */
    private fun <T> observe(data: LiveData<T>, observer: Observer<T>): () -> Unit {
        data.observeForever(observer)
        return { data.removeObserver(observer) }
    }

    /**
     * Keeps at most one category observer. Each emission rebuilds categoryList, starts one phrase
     * observer per category whose list is placed in allPhrasesList, and 500 ms later shows a
     * category on the main thread. With secure at 0, the first category whose id equals
     * Constant.secureCategoryId is removed.
     */
    private fun getCategoryData(secure: Int) {
        // Clearing before the new observer reports means the category button sees an empty list in
        // the meantime and resets to 0.
        locationAdded = false
        categoryList.clear()
        allPhrasesList.clear()
        categoryObserver?.invoke()

        categoryObserver = observe(appDatabase.daoAccess()?.fetchAllCategoryList()!!) { category ->
            // Each emission is the whole table, so the lists and their phrase observers start
            // again, and so does my location.
            locationAdded = false
            categoryList.clear()
            allPhrasesList.clear()
            phraseObservers.forEach { it() }
            phraseObservers.clear()
            // The emitted list must not be null, or the !! throws inside the observer.
            categoryList.addAll(category!!)
            // With categories A, secure and B and secure at 0, the list becomes A and B. The loop
            // stops at the first removal, so the indices it walks are never shifted under it.
            if (secure == 0) {
                for (i in categoryList.indices) {
                    if (categoryList[i].categoryId == Constant.secureCategoryId) {
                        categoryList.removeAt(i)
                        break
                    }
                }
            }

            if (categoryList.size > 0) {
                for ((i, _) in categoryList.withIndex()) {
                    val phraseList = ArrayList<PhrasesItemModel>()
                    // The empty list is added at once and filled later by its observer, so
                    // allPhrasesList stays index-aligned with categoryList even before any phrases
                    // arrive.
                    phraseObservers += observe(appDatabase.daoAccess()
                        ?.fetchPhrasesListByCategoryIdByPosition(categoryList[i].categoryId)!!,
                        PhrasesListAdder(phraseList))
                    allPhrasesList.add(phraseList)
                }
            }
            // A new single-thread executor is created for each emission, and its only job is to
            // post the selection to the main thread.
            val executor = Executors.newSingleThreadExecutor()
            val handler = Handler(Looper.getMainLooper())

            executor.execute {
                // If the phrase observers have not delivered within 500 ms, the chosen category's
                // list is still empty, and setPhasesCustomData hides the strip.
                handler.postDelayed({
                    if (categoryList.isEmpty()) {
                        keyboardView?.findViewById<TextView>(R.id.tvCategoryChangeName)?.text = ""
                    } else {
                        // With three categories the second one is shown first. With a single
                        // category, that one is shown.
                        selectedCategory = if (categoryList.size > 1) 1 else 0
                        setPhasesCustomData(
                            categoryList[selectedCategory].categoryName,
                            allPhrasesList[selectedCategory]
                        )
                    }
                }, 500)
            }
        }
    }

    /**
     * Shows the category name and packs the phrases into pages of six slots, keeping each phrase's
     * secure value or an empty string when it has none. A list of 13 phrases gives three pages,
     * holding 6, 6 and 1. If there are pages, the strip is shown, the indicator is rebuilt, and
     * the adapter gets the pages plus the colours of the active style; otherwise the strip is
     * hidden. A null list throws at the !!.
     */
    fun setPhasesCustomData(categoryName: String, phrases: java.util.ArrayList<PhrasesItemModel>?) {
        keyboardView!!.findViewById<TextView>(R.id.tvCategoryChangeName).text = categoryName
        val list = ArrayList<SinglePhrasesItemModel>()
        var customModel: SinglePhrasesItemModel = SinglePhrasesItemModel()
        if (phrases!!.size > 0){
            for (i in phrases.indices) {
                // The position within a page decides the slot. A new page object starts at slot 1,
                // and the page is added to the list once slot 6 is filled or when the phrase is
                // the last one.
                when (i % 6) {
                    0 -> {
                        customModel = SinglePhrasesItemModel()
                        customModel.phrasesName1 = phrases[i].phrasesName
                        customModel.phrasesSecure1 = phrases[i].secure ?: ""
                        // The last phrase closes a partial page. With 8 phrases, the second page
                        // is added at the eighth phrase, holding slots 1 and 2.
                        if (phrases.size - 1 == i) {
                            list.add(customModel)
                        }
                    }
                    1 -> {
                        customModel.phrasesName2 = phrases[i].phrasesName
                        customModel.phrasesSecure2 = phrases[i].secure ?: ""
                        if (phrases.size - 1 == i) {
                            list.add(customModel)
                        }
                    }
                    2 -> {
                        customModel.phrasesName3 = phrases[i].phrasesName
                        customModel.phrasesSecure3 = phrases[i].secure ?: ""
                        if (phrases.size - 1 == i) {
                            list.add(customModel)
                        }
                    }
                    3 -> {
                        customModel.phrasesName4 = phrases[i].phrasesName
                        customModel.phrasesSecure4 = phrases[i].secure ?: ""
                        if (phrases.size - 1 == i) {
                            list.add(customModel)
                        }
                    }
                    4 -> {
                        customModel.phrasesName5 = phrases[i].phrasesName
                        customModel.phrasesSecure5 = phrases[i].secure ?: ""
                        if (phrases.size - 1 == i) {
                            list.add(customModel)
                        }
                    }
                    5 -> {
                        customModel.phrasesName6 = phrases[i].phrasesName
                        customModel.phrasesSecure6 = phrases[i].secure ?: ""
                        // The sixth slot always closes its page, including when it is also the
                        // last phrase, so full pages are never added twice.
                        list.add(customModel)
                    }
                }
            }
        }

        if (list.size > 0) {
            llIndicatorAndPhases.visible()
            setIndicator(list)
            phasesAdapter!!.setData(categoryName, list)

            val selectedType = SharedPref.get("selected_type", "default_keyboard_style")

            // In the custom style the model's colours, transparency and font size are re-applied
            // to the new pages, and llKeyBoardHeight gets a minimum height of 250 px.
            if (selectedType == "custom_keyboard_style") {
                mySelectedKeyBoardModel?.let {
                    phasesAdapter!!.changeTextColor(
                        Color.parseColor(
                            it.fontColor
                        )
                    )
                    phasesAdapter!!.changeTransparency(it.btnTransparency.toFloat() * 0.01f)
                    phasesAdapter!!.changeFontSize(it.fontSize.toInt())
                    phasesAdapter!!.changeBackGroundColor(
                        Color.parseColor(
                            it.btnColor
                        )
                    )
                    val heightLayout = keyboardView!!.findViewById<ConstraintLayout>(R.id.llKeyBoardHeight)
                    heightLayout.minimumHeight = 250
                }
            } else if (selectedType == "purchase_keyboard_style") {
                // Art1 to Art3 get black text on white. Gradients gets white items with black text
                // only for Gradients3. Tech3 gets white text on white items, and the other Tech
                // images get white on black. Every other category, Nature and Abstract included,
                // gets white text on black items.
                when (selectedKeyBoardPurchaseModel.image) {
                    "Art1", "Art2", "Art3" -> {
                        phasesAdapter?.changeBackGroundColor(applicationContext.getColor(R.color.textWhite))
                        phasesAdapter?.changeTextColor(applicationContext.getColor(R.color.black))
                    }

                    else -> {
                        when (selectedKeyBoardPurchaseModel.category) {
                            "Gradients" -> {
                                phasesAdapter?.changeBackGroundColor(applicationContext.getColor(R.color.textWhite))
                                when (selectedKeyBoardPurchaseModel.image) {
                                    "Gradients3" -> {
                                        phasesAdapter?.changeTextColor(applicationContext.getColor(R.color.black))
                                    }

                                    else -> {
                                        phasesAdapter?.changeTextColor(applicationContext.getColor(R.color.textWhite))
                                    }
                                }

                            }

                            "Tech" -> {
                                when (selectedKeyBoardPurchaseModel.image) {
                                    "Tech3" -> {
                                        phasesAdapter?.changeBackGroundColor(
                                            applicationContext.getColor(
                                                R.color.textWhite
                                            )
                                        )
                                        phasesAdapter?.changeTextColor(applicationContext.getColor(R.color.textWhite))
                                    }

                                    else -> {
                                        phasesAdapter?.changeBackGroundColor(applicationContext.getColor(R.color.black))
                                        phasesAdapter?.changeTextColor(applicationContext.getColor(R.color.textWhite))
                                    }
                                }
                            }

                            else -> {
                                phasesAdapter?.changeBackGroundColor(applicationContext.getColor(R.color.black))
                                phasesAdapter?.changeTextColor(applicationContext.getColor(R.color.textWhite))
                            }
                        }
                    }
                }
                // Purchased styles use the theme's alpha and a font size of 14. The default style
                // uses opaque items and a font size of 12.
                phasesAdapter?.changeTransparency(purchasedStyleAlpha)
                phasesAdapter?.changeFontSize(14)
            } else {
                phasesAdapter!!.changeTextColor(applicationContext.getColor(R.color.textBlack))
                phasesAdapter!!.changeTransparency(1.0f)
                phasesAdapter!!.changeFontSize(12)
                phasesAdapter!!.changeBackGroundColor(applicationContext.getColor(R.color.textWhite))
            }
        } else {
            llIndicatorAndPhases.gone()
        }
    }


    /**
     * Scrolls back to the first page and creates one tab per page, each tagged with its index, so
     * tab n always matches page n of the strip.
     */
    private fun setIndicator(pages: ArrayList<SinglePhrasesItemModel>) {
        rvPhases.scrollToPosition(0)
        indicator.removeAllTabs()
        for (i in pages.indices) {
            val tab = indicator.newTab()
            tab.tag = i
            indicator.addTab(tab)
        }
        // The one ScrollListener is removed before it is attached, so it runs once per scroll.
        rvPhases.removeOnScrollListener(scrollListener)
        rvPhases.addOnScrollListener(scrollListener)
        // The cast relies on TabLayout keeping its tab views inside its first child.
        val tabStrip = indicator.getChildAt(0) as LinearLayout
        // The indicator only follows scrolling; its tabs ignore touches
        for (i in 0 until tabStrip.childCount) {
            tabStrip.getChildAt(i).setOnTouchListener { _, _ -> true }
        }
    }

    /**
     * One shared instance lets setIndicator's remove call find the listener it added earlier.
     */
    private val scrollListener = ScrollListener()

    /**
     * Keeps the indicator in step with the strip by selecting the tab of the first fully visible
     * page. When the last fully visible page is 1, tab 1 wins. For example, if pages 0 and 1 are
     * both fully visible, the second tab is selected.
     */
    inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val firstCompletelyVisibleItemPosition =
                (rvPhases.getLayoutManager() as LinearLayoutManager?)!!.findFirstCompletelyVisibleItemPosition()
            // The position is NO_POSITION while no page is fully visible, such as mid-swipe, and in
            // that case the selected tab stays as it was.
            if (firstCompletelyVisibleItemPosition != RecyclerView.NO_POSITION) {
                var index = firstCompletelyVisibleItemPosition
                if ((rvPhases.getLayoutManager() as LinearLayoutManager?)!!.findLastCompletelyVisibleItemPosition() == 1) {
                    index = 1
                }
                indicator.getTabAt(index)!!.select()
            }
        }
    }


    /**
     * OK closes the overlay and shows the phrase strip again, while Unlock closes it and opens the
     * Shop. The listeners are reassigned on every show.
     */
    private fun showFontsPurchaseDialog() {
        val purchaseOverlay = keyboardView!!.findViewById<LinearLayout>(R.id.llFontsPurchaseDialog)
        purchaseOverlay.visible()
        keyboardView!!.findViewById<View>(R.id.btnOK).apply {
            setSafeOnClickListener {
                llFontStyle.visibility = View.GONE
                llIndicatorAndPhases.visibility = View.VISIBLE
                purchaseOverlay.gone()
            }
        }
        keyboardView!!.findViewById<View>(R.id.btnUnlock).apply {
            setSafeOnClickListener {
                llFontStyle.visibility = View.GONE
                // Passes the overlay and this service to ShopActivityLauncher, then invokes it
                // with the clicked view.
                ShopActivityLauncher(purchaseOverlay, this@MyInputMethodService).invoke(it)
            }
        }
    }

    /**
     * Shows the warning overlay and gives its cancel button a HidePinWarningClick built with that
     * overlay.
     */
    private fun showSetUpPinWarningDialog() {
        val pinSetUpWarning = keyboardView!!.findViewById<LinearLayout>(R.id.llPinSetUpDialog)
        pinSetUpWarning.visible()
        keyboardView!!.findViewById<AppCompatButton>(R.id.btnCancelPinWarning).apply {
            setSafeOnClickListener(HidePinWarningClick(pinSetUpWarning))
        }
    }


    /**
     * Once billing is connected, queries the active subscriptions. Each purchase's first product
     * id is then saved as true when purchased, or false with the chosen typeface cleared. The
     * style check after the query runs as soon as the query is issued, without waiting for its
     * callback, so it reads the preferences from earlier checks.
     */
    private fun checkFontPurchased() {
        checkBillingClient(runnable = {

            billingClient?.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(
                    BillingClient.ProductType.SUBS
                ).build()
            ) { billingResult, purchaseList ->
                if (purchaseList.isNotEmpty()) {
                    purchaseList.forEach { purchase ->
                        purchase.purchaseState
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            SharedPref.save(purchase.products[0], true)
                        } else {
                            SharedPref.save(purchase.products[0], false)
                            SharedPref.save(Constant.typFace, "")

                        }
                    }
                } else {
                    // With no subscriptions at all, these four product ids are saved as false and
                    // the chosen typeface is cleared.
                    SharedPref.save("com.lanlario.fontaccess", false)
                    SharedPref.save("com.lanlario.proyearly", false)
                    SharedPref.save("com.lanlario.ultimate", false)
                    SharedPref.save("com.lanlario.ultimateyearly", false)
                    SharedPref.save(Constant.typFace, "")
                }
            }

            if (SharedPref.get(
                    "selected_type",
                    "default_keyboard_style"
                ) == "purchase_keyboard_style"
            ) {
                val selectedKeyBoardModel =
                    convertStringToObject("purchase_keyboard_style", KeyBoardData::class.java)
                // When the purchased theme's bundle is no longer owned, the style falls back to
                // default. 300 ms later the main thread repeats the initialisation chain and
                // switches the visible frame back to the custom keyboard.
                if (!isPurchased(selectedKeyBoardModel.bundleId)) {
                    SharedPref.save(
                        "selected_type",
                        "default_keyboard_style"
                    )
                    Handler(Looper.getMainLooper()).postDelayed({
                        initData()
                        resetButtons()
                        setKeyboardStyle()
                        setFullKeyboardFontAdapter()
                        val llFrameFullKeyboard =
                            keyboardView?.findViewById<FrameLayout>(R.id.llFrameFullKeyboard)
                        llFrameFullKeyboard?.gone()
                        val llCustomKeyboard =
                            keyboardView?.findViewById<FrameLayout>(R.id.llFrameCustomKeyboard)
                        llCustomKeyboard?.visible()
                    }, 300)
                }
            }
        })
    }


    /**
     * Key into keyboardsOfLanguages that resetButtons passes to the keyboard view.
     */
    private var currentSelectedLanguageIdx = 0

    /**
     * Copies the key codes from integer resources into the companion fields. Before this runs they
     * all share one starting value, so onKey's first matching branch would take every such code.
     * KEYCODE_NONE is not set here.
     */
    private fun loadKeyCodes() {

        KEYCODE_UNSHIFT = resources.getInteger(R.integer.keycode_unshift)
        KEYCODE_SYMBOL_SHIFT = resources.getInteger(R.integer.keycode_symbol_shift)
        KEYCODE_SYMBOL_UNSHIFT = resources.getInteger(R.integer.keycode_shy_unshift)
        KEYCODE_ABC = resources.getInteger(R.integer.keycode_abc)
        KEYCODE_123 = resources.getInteger(R.integer.keycode_sym)
        KEYCODE_SPACE = resources.getInteger(R.integer.keycode_space)
        KEYCODE_LANGUAGE = resources.getInteger(R.integer.keycode_switch_next_keyboard)
        KEYCODE_NA_PO_MYA_NA = resources.getInteger(R.integer.keycode_na_po_mya_na)
        KEYCODE_MYA_TI_MYA_NA = resources.getInteger(R.integer.keycode_mya_ti_mya_na)

        KEYCODE_MYA_TI = resources.getInteger(R.integer.keycode_mya_ti)
        KEYCODE_MYA_NA = resources.getInteger(R.integer.keycode_mya_na)
        KEYCODE_NA_PO = resources.getInteger(R.integer.keycode_na_po)
    }

    /**
     * Clears before loading because loadLanguages only appends to the lists and map.
     */
    private fun initKeyboards() {
        resetLoadedData()

        loadLanguages()

    }

    /**
     * The languages array lists one resource array per language. Each of those holds the name at
     * index 0 and the layout XML ids for the normal, shift, symbol and symbol-shift pages at the
     * four companion indices. A missing entry throws IllegalStateException. Each language gets
     * four CustomKeyboards stored under its index and keyed by PageType.
     */
    private fun loadLanguages() {
        val languageArray: TypedArray = resources.obtainTypedArray(R.array.languages)
        var typedArray: TypedArray? = null
        var languageArrayResourceId: Int
        val languageSwitchSparseArray = SparseArray<CustomKeyboard>()

        for (i in 0 until languageArray.length()) {
            languageArrayResourceId = languageArray.getResourceId(i, -1)

            // getResourceId returns the given default, -1, when the entry is not a resource
            // reference.
            if (languageArrayResourceId == -1) {
                throw java.lang.IllegalStateException("Invalid language array resource")
            }

            typedArray = resources.obtainTypedArray(languageArrayResourceId)
            val languageName = typedArray.getString(0)
            val languageXmlResourceId = typedArray.getResourceId(RES_IDX, -1)
            val languageShiftXmlResourceId = typedArray.getResourceId(SHIFT_IDX, -1)
            val languageSymbolXmlResourceId = typedArray.getResourceId(SYM_IDX, -1)
            val languageSymbolShiftXmlResourceId = typedArray.getResourceId(SYM_SHIFT_IDX, -1)

            if (languageName == null || languageXmlResourceId == -1 || languageShiftXmlResourceId == -1 || languageSymbolXmlResourceId == -1 || languageSymbolShiftXmlResourceId == -1) {
                throw java.lang.IllegalStateException("Make sure the arrays resources contain name, xml, and shift xml")
            }

            languageNames.add(languageName)
            languageXmlRes.add(languageXmlResourceId)
            languageShiftXmlRes.add(languageShiftXmlResourceId)
            languageSymbolXmlRes.add(languageSymbolXmlResourceId)
            languageSymbolShiftXmlRes.add(languageSymbolShiftXmlResourceId)
            // Each language's typed array is recycled once its values are read.
            typedArray.recycle()

            // The PageType keys are the values that onKey assigns to currentKeyboardPage.
            keyboardNormal = CustomKeyboard(
                this,
                languageXmlRes.last(), PageType.NORMAL, languageNames.last()
            )
            keyboardShift = CustomKeyboard(
                this,
                languageShiftXmlRes.last(), PageType.SHIFT, languageNames.last()
            )
            keyboardSymbol = CustomKeyboard(
                this,
                languageSymbolXmlRes.last(), PageType.SYMBOL, languageNames.last()
            )
            keyboardSymbolShift = CustomKeyboard(
                this,
                languageSymbolShiftXmlRes.last(),
                PageType.SYMBOL_SHIFT,
                languageNames.last()
            )


            // A single temporary map is reused for every language, which is why a clone, not the
            // map itself, is stored per index. Storing the map directly would leave every language
            // pointing at the last one's keyboards.
            languageSwitchSparseArray.clear()
            languageSwitchSparseArray.append(PageType.NORMAL, keyboardNormal)
            languageSwitchSparseArray.append(PageType.SHIFT, keyboardShift)
            languageSwitchSparseArray.append(PageType.SYMBOL, keyboardSymbol)
            languageSwitchSparseArray.append(PageType.SYMBOL_SHIFT, keyboardSymbolShift)

            keyboardsOfLanguages.put(
                i,
                languageSwitchSparseArray.clone()
            )
        }

        // The outer array is recycled only after every language has been read from it.
        languageArray.recycle()
    }

    /**
     * Empties every list and the keyboard map, and sets currentKeyboardPage to null through its
     * delegate.
     */
    private fun resetLoadedData() {
        languageNames.clear()
        languageXmlRes.clear()
        languageShiftXmlRes.clear()
        languageSymbolShiftXmlRes.clear()
        languageSymbolXmlRes.clear()
        keyboardsOfLanguages.clear()
        currentKeyboardPage = null
    }

    private val languageNames = mutableListOf<String>()
    private val languageXmlRes = mutableListOf<Int>()
    private val languageShiftXmlRes = mutableListOf<Int>()
    private val languageSymbolXmlRes = mutableListOf<Int>()
    private val languageSymbolShiftXmlRes = mutableListOf<Int>()
    /**
     * Outer key is the language's position in the languages array, and the inner key is a PageType
     * value.
     */
    private val keyboardsOfLanguages = SparseArray<SparseArray<CustomKeyboard>>()

    /**
     * Reads and writes pass through a KeyboardPageObserver created with a null start value and
     * this service. Every assignment in onKey therefore reaches that delegate.
     */
    internal var currentKeyboardPage: Int? by KeyboardPageObserver(null, this)

    companion object {


        // Positions of the page XML ids inside each language's resource array, with the language
        // name at position 0.
        const val RES_IDX = 1
        const val SHIFT_IDX = 2
        const val SYM_IDX = 3
        const val SYM_SHIFT_IDX = 4


        // Every key code starts at -777, and loadKeyCodes replaces each of them except
        // KEYCODE_NONE with a resource value.
        var KEYCODE_NONE = -777
        var KEYCODE_UNSHIFT = -777
        var KEYCODE_SYMBOL_UNSHIFT = -777
        var KEYCODE_ABC = -777
        var KEYCODE_123 = -777
        var KEYCODE_SYMBOL_SHIFT = -777
        var KEYCODE_SPACE = -777
        var KEYCODE_NA_PO_MYA_NA = -777
        var KEYCODE_MYA_TI_MYA_NA = -777
        var KEYCODE_LANGUAGE = -777
        var KEYCODE_NA_PO = -777
        var KEYCODE_MYA_NA = -777
        var KEYCODE_MYA_TI = -777


    }

    /**
     * Swipe callbacks from the keyboard view are accepted and ignored.
     */
    override fun onChangeKeyboardSwipe(direction: Int) {
    }

    override fun onSwipeUp() {
    }

    override fun onSwipeDown() {
    }

    override fun onSwipeLeft() {
    }

    override fun onSwipeRight() {
    }

    /**
     * Purchase updates are ignored. Subscription state only changes through checkFontPurchased.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
    }


    /**
     * Vibrates on every key before handling it. Text goes to the current input connection, and
     * page keys only change currentKeyboardPage.
     */
    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        val ic = currentInputConnection
        vibrate()

        // Page switches return early so that a shift stays active for the next key
        when (primaryCode) {
            // Delete the selection, or one character before the cursor
            Keyboard.KEYCODE_DELETE -> {
                // An empty selection deletes one code point before the cursor. A non-empty
                // selection is replaced by committing an empty string.
                TextUtils.isEmpty(ic.getSelectedText(0)).let {
                    when (it) {
                        true -> ic.deleteSurroundingTextInCodePoints(1, 0)
                        false -> ic.commitText("", 1)
                    }
                }
            }
            KEYCODE_ABC -> {
                currentKeyboardPage = PageType.NORMAL
                return
            }
            Keyboard.KEYCODE_SHIFT -> {
                currentKeyboardPage = PageType.SHIFT
                return
            }
            KEYCODE_UNSHIFT -> {
                currentKeyboardPage = PageType.NORMAL
                return
            }
            KEYCODE_123 -> {
                currentKeyboardPage = PageType.SYMBOL
                return
            }
            KEYCODE_SYMBOL_SHIFT -> {
                currentKeyboardPage = PageType.SYMBOL_SHIFT
                return
            }
            KEYCODE_SYMBOL_UNSHIFT -> {
                currentKeyboardPage = PageType.SYMBOL
                return
            }
            KEYCODE_MYA_TI_MYA_NA->{
                // Each code value is taken as one UTF-16 character, and the two are committed as a
                // single two-character string. For example, a value of 65 would commit A.
                ic.commitText((KEYCODE_MYA_TI.toChar().toString()+ KEYCODE_MYA_NA.toChar()), 1)

            }
            KEYCODE_NA_PO_MYA_NA->{
                ic.commitText((KEYCODE_NA_PO.toChar().toString()+ KEYCODE_MYA_NA.toChar()), 1)

            }

            // Opens the same system keyboard picker as the globe button.
            KEYCODE_LANGUAGE -> {
                val im = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                im?.showInputMethodPicker()
            }

            Keyboard.KEYCODE_DONE -> {
                // Enter goes down and up, flagged as coming from a soft keyboard; a single-line
                // field acts on the key-up.
                ic.sendKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD))
                ic.sendKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD))
            }
            else -> {
                // The key code becomes one character, for example 97 becomes a, and passes through
                // Constant.convert with Constant.fontSelected before it is committed.
                ic.commitText(Constant.convert(primaryCode.toChar().toString(), Constant.fontSelected), 1)
            }
        }

        // Shift is one-shot. After any key that reaches this point on the shift page, the keyboard
        // drops back to the normal page. Symbol shift is not reset here and stays until another
        // page key is pressed.
        if (currentKeyboardPage == PageType.SHIFT) {
            currentKeyboardPage = PageType.NORMAL
        }
    }

    /**
     * API 26 and above vibrate for 20 ms at amplitude 150 on the 1 to 255 scale. Older versions
     * use the duration-only call. Both need the VIBRATE permission.
     */
    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(20, 150))
        } else {
            vibrator.vibrate(20)
        }
    }


    /**
     * Runs the task at once if the client is connected. Otherwise it connects and runs the task
     * only when setup returns OK and the client is ready. A failed setup or a disconnect skips the
     * task, and a null client does nothing.
     */
    private fun checkBillingClient(runnable: Runnable) {
        if (billingClient?.isReady == true) {
            runnable.run()
            return
        }

        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.i("TAG", "Billing client successfully set up")
                    if (billingClient?.isReady == true) runnable.run()
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.i("TAG", "Billing service disconnected")
            }
        })
    }
}
