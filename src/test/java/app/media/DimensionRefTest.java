/*
 * Checks that DimensionRef turns a dp value into pixels using the device density and that an unset
 * instance resolves to 0.
 */
package app.media;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DimensionRefTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpAreResolvedToPixelsAndUnsetToZero() {
        Context context = RuntimeEnvironment.getApplication();
        // xhdpi has a density of 2, so 12 dp resolve to 24 pixels.
        assertEquals(24, DimensionRef.of(12).resolve(context));
        assertEquals(0, new DimensionRef().resolve(context));
    }
}
