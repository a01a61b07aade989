/*
 * Shows a DictDataDialog over a bare activity, with a listener that appends each callback to
 * calls. The test loads three name-list rows parsed from JSON, taps one and checks which row is
 * highlighted. It then presses cancel and determine and checks the reported calls in order.
 */
package com.alridex.qb_express_staff_flutter.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.bean.NameListData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DictDataDialogTest {

    @Test
    public void listsTheRowsMarksATappedOneAndReportsCancelAndDetermine() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        DictDataDialog dialog = new DictDataDialog(host, new DictDataDialog.DictDataDialogListener() {
            @Override
            public void cancel(DictDataDialog d) {
                calls.add("cancel");
            }

            @Override
            public void determine(DictDataDialog d, String selectLabel, String selectValue) {
                calls.add("determine " + selectLabel + " " + selectValue);
            }
        });
        dialog.show();
        // The rows are set after show(). Each row carries a listId and a name, and determine later
        // reports the name as the label and the listId as the value.
        dialog.setListData(new Gson().fromJson("{\"data\":[{\"listId\":\"71\",\"name\":\"夜班关注名单\"},"
                + "{\"listId\":\"72\",\"name\":\"仓库禁入名单\"},{\"listId\":\"73\",\"name\":\"丙\"}]}", NameListData.class).getData());
        RecyclerView list = dialog.findViewById(R.id.mRecyclerView);
        // Lets the list bind its rows before holders are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("仓库禁入名单", rowText(list, 1).getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the tapped row turns white; the other two stay black.
        assertEquals(Color.WHITE, rowText(list, 1).getCurrentTextColor());
        assertEquals(Color.BLACK, rowText(list, 0).getCurrentTextColor());
        assertEquals(Color.BLACK, rowText(list, 2).getCurrentTextColor());

        dialog.findViewById(R.id.cancel_view).performClick();
        dialog.findViewById(R.id.determine_view).performClick();
        // Cancel and determine are both reported on the same dialog, and determine carries the
        // tapped row's name and id: 仓库禁入名单 and 72.
        assertEquals(List.of("cancel", "determine 仓库禁入名单 72"), calls);
    }

    private static TextView rowText(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.dict_show_text);
    }
}
