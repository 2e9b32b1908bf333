package com.ucweb.union.ui;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.base.config.ClassConfigs;
import com.ucweb.union.net.util.UserAgent;
import com.ucweb.union.ui.display.ScreenMetrics;
import com.ucweb.union.ui.layout.DimenUtils;
import com.ucweb.union.ui.layout.LayoutUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rCA-w360dp-h640dp-normal-long-port-xhdpi")
public class DeviceHelpersTest {
    @Before
    public void setUp() {
        ClassConfigs.init();
        AdsRuntime.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void userAgentDescribesTheDeviceInOrder() {
        assertEquals("Mozilla/5.0 (Linux; U; Android  15 com.ucweb.union.ads unknown phone robolectric fr CA"
                        + " normal long high 720 1280 ) AppleWebKit (KHTML, like Gecko) Version/4.0 Mobile Safari; ",
                UserAgent.buildUserAgent());
    }

    @Test
    public void screenSidesAndDensityScaleDimensions() {
        ScreenMetrics metrics = ClassConfigs.get(ScreenMetrics.class);
        assertEquals(720, metrics.getMinSide());
        assertEquals(1280, metrics.getMaxSide());
        assertEquals(2.0f, metrics.density, 0f);
        assertEquals(21, DimenUtils.dpToPx(10.4f));
    }

    @Test
    public void layoutParamsAndMarginsAreApplied() {
        View view = new View(RuntimeEnvironment.getApplication());

        LayoutUtils.applyLayoutParams(view, 100, 50, Gravity.BOTTOM);
        LayoutUtils.setMargins(view, 1, 2, 3, 4);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(100, params.width);
        assertEquals(50, params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(1, params.leftMargin);
        assertEquals(2, params.topMargin);
        assertEquals(3, params.rightMargin);
        assertEquals(4, params.bottomMargin);
    }
}
