package com.autonavi.common.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.autonavi.common.SuperId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void aSecondClickRightAfterTheFirstIsIgnored() {
        final int[] clicks = new int[1];
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new AvoidDoubleClickListener() {
            @Override
            public void onViewClick(View v) {
                clicks[0]++;
            }
        });
        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        view.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void sceneIdJoinsTheBitsSet() {
        SuperId.getInstance().reset();
        SuperId.getInstance().setBit1("a");
        SuperId.getInstance().setBit2("03");
        SuperId.getInstance().setBit3("09");
        assertEquals("a_03_09", SuperId.getInstance().getScenceId());
        SuperId.getInstance().reset();
        assertEquals("", SuperId.getInstance().getScenceId());
    }

    @Test
    public void durationTexts() {
        assertEquals("1分钟", DateTimeUtil.getTimeStr(45));
        assertEquals("1小时", DateTimeUtil.getTimeStr(3600));
        assertEquals("1小时30分钟", DateTimeUtil.getTimeStr(5400));
    }
}
