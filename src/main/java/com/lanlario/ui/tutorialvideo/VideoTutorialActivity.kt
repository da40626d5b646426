/*
 * Builds a fixed list of six titled tutorial video links, shows them in a RecyclerView, and opens
 * a tapped entry's link in WebViewActivity. onCreate inflates the layout first, then sets the
 * toolbar title and wires the back button. Last, it fills videoList and attaches the adapter,
 * because every lookup needs the inflated views. Titles come from string resources, while links
 * are literal strings. The adapter holds this same videoList instance and reports taps back
 * through the OnItemClick callback created here.
 */
package com.lanlario.ui.tutorialvideo

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.base.BaseActivity
import com.lanlario.ui.webview.WebViewActivity
import com.lanlario.utils.Constant
import com.lanlario.utils.OnItemClick
import com.lanlario.utils.setSafeOnClickListener

class VideoTutorialActivity : BaseActivity() {
    /**
     * Passed by reference to the adapter, so it must be filled before setVideoTutorialAdapter
     * runs; entries are only appended, so running setCustomVideoTutorial twice would duplicate
     * every entry.
     */
    val videoList: ArrayList<VideoTutorialDataModel> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before every findViewById call below, which would otherwise return null and
        // crash on the non-null view variables.
        setContentView(R.layout.activity_video_tutorial)
        initHeader()
        setAllListener()
        setCustomVideoTutorial()
    }

    private fun setCustomVideoTutorial() {
        videoList.add(
            VideoTutorialDataModel(
                getString(R.string.how_to_enable_lanlario_keyboard_on_android),
                "https://youtu.be/XYkxPtiI5po"
            )
        )
        videoList.add(
            VideoTutorialDataModel(
                getString(R.string.translating_phrasesin_keyboard),
                "https://youtu.be/xRBoDL984l8?list=PL-smpMD26bNiHecqtYLwATRi1KAbJznch"
            )
        )
        videoList.add(
            VideoTutorialDataModel(
                getString(R.string.changing_fonts_for_phrases_and_full_keyboard),
                "https://youtu.be/u1TtoHT8nko?list=PL-smpMD26bNiHecqtYLwATRi1KAbJznch"
            )
        )
        videoList.add(
            VideoTutorialDataModel(
                getString(R.string.customizing_your_keyboard_style),
                "https://youtu.be/uU3pCq5unp0?list=PL-smpMD26bNiHecqtYLwATRi1KAbJznch"
            )
        )
        videoList.add(
            VideoTutorialDataModel(
                getString(R.string.adding_new_languages_for_translation),
                "https://youtu.be/WuBET7jrPyA?list=PL-smpMD26bNiHecqtYLwATRi1KAbJznch"
            )
        )
        videoList.add(
            VideoTutorialDataModel(
                getString(R.string.adding_categories_and_phrases),
                "https://youtu.be/L9s_NerMymg?list=PL-smpMD26bNiHecqtYLwATRi1KAbJznch"
            )
        )
        // Runs only after all six entries are added, so the adapter reports six items on its first
        // layout without needing any notify call.
        setVideoTutorialAdapter()
    }

    private fun initHeader() {
        val llToolbar = findViewById<View>(R.id.llToolbar)
        val textViewTitle = llToolbar.findViewById<AppCompatTextView>(R.id.textViewTitle)
        textViewTitle.text = getString(R.string.tutorial_videos)
    }

    private fun setVideoTutorialAdapter() {
        val videoTutorialAdapter = VideoTutorialAdapter(videoList, this, object : OnItemClick<VideoTutorialDataModel> {
            override fun onItemClick(position: Int, model: VideoTutorialDataModel) {
                val intent = Intent(this@VideoTutorialActivity, WebViewActivity::class.java)
                // The link and a title value travel under these Constant keys, with Constant.VIDEO
                // passed as the value for the title key.
                intent.putExtra(Constant.urlLink, model.link)
                intent.putExtra(Constant.WEB_View_TITLE, Constant.VIDEO)
                startActivity(intent)
            }
        })
        val rv = findViewById<RecyclerView>(R.id.rvVideoTutorial)
        rv.adapter = videoTutorialAdapter
    }

    private fun setAllListener() {
        val imgBack = findViewById<AppCompatImageView>(R.id.imageViewBack)
        imgBack.setSafeOnClickListener {
            // Delegates to onBackPressed, so the toolbar arrow follows the same path as the system
            // back action.
            onBackPressed()
        }
    }
}
