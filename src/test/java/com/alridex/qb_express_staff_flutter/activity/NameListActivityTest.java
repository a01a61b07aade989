package com.alridex.qb_express_staff_flutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NameListActivityTest {

    @Test
    public void confirmRefusesAnEmptyPickAndReturnsThePickedList() throws Exception {
        TestSupport.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameListActivity.class)
                .putExtra("userToken", "token-1").putExtra("userName", "测试员").putExtra("userMobile", "13900000000");
        NameListActivity activity = Robolectric.buildActivity(NameListActivity.class, intent).setup().get();

        activity.findViewById(R.id.sure_btn).performClick();
        assertEquals("请选择名单", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        pickRowAndConfirm(activity, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("涉案人员名单", shadowOf(activity).getResultIntent().getStringExtra("nameValue"));
        assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra("idValue"));
    }

    /** Waits for the list's rows, taps the one at row and confirms. */
    static void pickRowAndConfirm(Activity activity, int row) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        activity.findViewById(R.id.sure_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
