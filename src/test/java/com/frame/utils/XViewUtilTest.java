package com.frame.utils;

import com.bradera.app.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class XViewUtilTest extends AppTestBase {

    private static int scaled(String qualifiers, float value) {
        // Qualifiers change the display for the rest of the test, so every call sets its own.
        RuntimeEnvironment.setQualifiers(qualifiers);
        return XViewUtil.scaleValue(RuntimeEnvironment.getApplication(), value);
    }

    @Test
    public void scalesDesignPixelsByScreenSizeAndDensity() {
        // scale: the smaller of the two ratios to the 720x1280 design, portrait either way round
        assertEquals(15, XViewUtil.scale(1080, 1920, 10));
        assertEquals(15, XViewUtil.scale(1920, 1080, 10));
        assertEquals(10, XViewUtil.scale(720, 1280, 10));
        // For 480x1280 the scale is min(480/720, 1280/1280) = 0.667, so 100 gives 67 (rounded to
        // nearest). For 720x1000 it is 1000/1280 = 0.781, giving 78.
        assertEquals(67, XViewUtil.scale(480, 1280, 100));
        assertEquals(78, XViewUtil.scale(720, 1000, 100));
        assertEquals(0, XViewUtil.scale(1080, 1920, 0));

        // scaleValue at the design density (2): as designed, x0.8 wider, x0.5 narrower
        assertEquals(100, scaled("w360dp-h640dp-port-xhdpi", 100));
        assertEquals(100, scaled("w640dp-h360dp-land-xhdpi", 100));
        // 411dp at xhdpi is 822 px wide, a ratio of 1.14 to 720. That gives 114, and times 0.8
        // gives 91. For 320dp: 640 px, 88.9 times 0.5 gives 44.
        assertEquals(91, scaled("w411dp-h731dp-port-xhdpi", 100));
        assertEquals(44, scaled("w320dp-h568dp-port-xhdpi", 100));
        // other densities: x0.9 when more than 0.5 below it, else x0.95
        assertEquals(45, scaled("w360dp-h640dp-port-mdpi", 100));
        assertEquals(163, scaled("w411dp-h731dp-port-xxhdpi", 100));
    }
}
