/*
 * Shows the stored fonts as two lists on one screen, split by each record's whichFont flag, and
 * keeps both in step with the database through a LiveData observer started in onCreate. A tap on a
 * font flips its flag and writes it on a background thread; the observer's next emission then
 * rebuilds both lists and their adapters. Only the "my fonts" list can be reordered: requestDrag
 * starts a drag through the shared touchHelper, and onDragDropDone writes back every font of the
 * reordered list.
 */
package com.lanlario.ui.font

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.base.BaseActivity
import com.lanlario.getAppDatabase
import com.lanlario.ui.font.adapter.ItemMoveCallback
import com.lanlario.ui.font.adapter.MyFontListAdapter
import com.lanlario.ui.font.model.MyFontDataModel
import com.lanlario.utils.StartDragListener
import com.lanlario.utils.gone
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.visible

class FontsListActivity : BaseActivity(),StartDragListener {

    /**
     * Replaced on each emission that has at least one "my font"; the posted refresh in
     * onDragDropDone uses whichever adapter is current when it runs.
     */
    lateinit var myFontAdapter: MyFontListAdapter
    /**
     * Null until the first "my fonts" adapter is built, and requestDrag does nothing while it is
     * null.
     */
    var touchHelper: ItemTouchHelper?= null
    /**
     * Filled only inside the observer; the adapters are given these same list objects, so clearing
     * them also empties what the adapters hold.
     */
    private val allFontList = ArrayList<MyFontDataModel>()
    private val myFontList = ArrayList<MyFontDataModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fonts_list)
        setHeader()
        setCustomMyFont()
        setClickListener()
    }
    private fun setHeader() {
        val llToolbar = findViewById<View>(R.id.llToolbar)
        llToolbar.findViewById<AppCompatTextView>(R.id.textViewTitle).text = getString(R.string.fonts)
    }

    private fun setClickListener() {
        val llToolbar = findViewById<View>(R.id.llToolbar)
        val imageViewBack = llToolbar.findViewById<AppCompatImageView>(R.id.imageViewBack)
        imageViewBack.setSafeOnClickListener {
            onBackPressed()
        }
    }
    private fun setCustomMyFont() {
        getAllFontsTypeWise()
    }

    // Splits the stored fonts into "my fonts" (whichFont == false) and "all fonts" (whichFont == true)
    private fun getAllFontsTypeWise() {
       // Fires on every change to the stored fonts while the screen lives, so each click or drag
       // that writes a font re-runs this split and rebuilds both sections.
       getAppDatabase().daoAccess()!!.fetchAllFontsByPosition().observe(this) {
           // Cleared before refilling so that repeated emissions do not duplicate entries.
           allFontList.clear()
           myFontList.clear()
           // On a null result both lists stay empty and the section visibility is left as it was.
           if (it == null) return@observe

           for (i in it.indices){
               if (it[i] != null && !it[i]!!.whichFont) {
                    println("getAllFontsTypeWise>>${it[i]?.name}Font>>>${it[i]?.my_font_position}")
               }

               // A record with whichFont true goes to allFontList, otherwise to myFontList; each
               // list keeps the order in which the query returned the records.
               if (it[i]!!.whichFont) {
                   allFontList.add(it[i]!!)
               } else {
                   myFontList.add(it[i]!!)
               }

           }
           // When empty, the header and list are hidden but the previous adapter stays attached to
           // the hidden RecyclerView.
           if (myFontList.size>0) {
               setMyFontAdapter()
               findViewById<AppCompatTextView>(R.id.tvMyFont).visible()
               findViewById<RecyclerView>(R.id.rvMyFontList).visible()
           } else {
               findViewById<AppCompatTextView>(R.id.tvMyFont).gone()
               findViewById<RecyclerView>(R.id.rvMyFontList).gone()
           }
           if (allFontList.size>0) {
               setAllFontAdapter()
               findViewById<AppCompatTextView>(R.id.textAllFont).visible()
               findViewById<RecyclerView>(R.id.rvAllFontList).visible()
           } else {
               findViewById<AppCompatTextView>(R.id.textAllFont).gone()
               findViewById<RecyclerView>(R.id.rvAllFontList).gone()
           }
       }
    }

    private fun setMyFontAdapter() {

        // The fourth argument is true here and false for the "all fonts" adapter.
        myFontAdapter = MyFontListAdapter(myFontList,this, this, true, object : MyFontListAdapter.FontItemClick {
            override fun onFontItemClick(position: Int, model: MyFontDataModel) {
                // The font is not moved in memory here; the write triggers a new emission, whose
                // split places it in the "all fonts" list.
                model.whichFont = true
                Thread {
                    getAppDatabase().daoAccess()!!.updateFont(model)
                }.start()
            }

            // Each font gets its own thread, write and refresh, so a list of 5 fonts starts 5
            // threads and posts 5 notifyDataSetChanged calls; the threads run concurrently, so the
            // write order is not fixed.
            override fun onDragDropDone(list: ArrayList<MyFontDataModel>) {
               for (font in list){
                   val mainLooper = Looper.getMainLooper()
                   // Persist the new position off the main thread, then refresh the list on the main thread
                   Thread {
                       getAppDatabase().daoAccess()?.updateFont(font)
                       Handler(mainLooper).post {
                           myFontAdapter.notifyDataSetChanged()
                       }
                   }.start()
                   if (!font.whichFont) {
                       println("onDragDropDone>>${font.name}Font>>>${font.my_font_position}")
                   }
               }
            }
        })
            // Only the "my fonts" list can be dragged; "all fonts" gets no ItemTouchHelper. The
            // helper of the previous adapter is detached first.
            val callback = ItemMoveCallback(myFontAdapter)
            // Detaching first stops the old helper from still handling touches on the same
            // RecyclerView.
            touchHelper?.attachToRecyclerView(null)
            touchHelper = ItemTouchHelper(callback)
            touchHelper!!.attachToRecyclerView(findViewById<RecyclerView>(R.id.rvMyFontList))
        findViewById<RecyclerView>(R.id.rvMyFontList).adapter = myFontAdapter

    }

    private fun setAllFontAdapter() {
        val fontAdapter = MyFontListAdapter(allFontList,this, this, false, object : MyFontListAdapter.FontItemClick {
            override fun onFontItemClick(position: Int, model: MyFontDataModel) {
                // Reverse of the "my fonts" click: clearing the flag moves the font back into "my
                // fonts" on the next emission.
                model.whichFont = false
                Thread {
                    getAppDatabase().daoAccess()!!.updateFont(model)
                }.start()
            }

            // Left empty because this list has no ItemTouchHelper and is never dragged.
            override fun onDragDropDone(list: ArrayList<MyFontDataModel>) {
            }
        })
        findViewById<RecyclerView>(R.id.rvAllFontList).adapter = fontAdapter
    }

    /**
     * Called through StartDragListener; a null holder is ignored.
     */
    override fun requestDrag(viewHolder: RecyclerView.ViewHolder?) {
        if (viewHolder != null) {
           touchHelper?.startDrag(viewHolder)
        }
    }
}
