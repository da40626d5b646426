package com.lanlario.style;

import static com.lanlario.TestWaits.dao;
import static com.lanlario.TestWaits.db;
import static com.lanlario.TestWaits.idle;
import static com.lanlario.TestWaits.value;
import static com.lanlario.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlario.keyboard.KeyboardTestSupport;
import com.lanlario.ui.style.model.MyKeyBoardStyleModel;
import java.util.List;

/** Styles in the database and clicks in list rows, for the style and font tests. */
final class StyleTestSupport {
    private StyleTestSupport() {}

    static MyKeyBoardStyleModel insertStyle(String bg, boolean selected) {
        MyKeyBoardStyleModel style = new MyKeyBoardStyleModel(0, "250", "16", "80.0", bg, "#FFFFFF",
                "#000000", selected, false);
        db(() -> {
            dao().insertMyKeyboardStyle(style);
            return null;
        });
        return style;
    }

    static List<MyKeyBoardStyleModel> styles() {
        return value(dao().fetchAllMyKeyboardStyleList());
    }

    static MyKeyBoardStyleModel onlyStyle() {
        List<MyKeyBoardStyleModel> all = styles();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** The keyboard's input view, started for a text field as the system starts it. */
    static View keyboard() {
        KeyboardTestSupport keyboard = new KeyboardTestSupport();
        keyboard.start();
        return keyboard.keyboard;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Clicks a row's view (0: the row itself) once the list has laid the row out. */
    static void clickInRow(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        waitFor("row " + position + " shown", () -> list.findViewHolderForAdapterPosition(position) != null);
        idle(1100);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        idle(100);
    }
}
