/*
 * Writes an ExtendableSavedState to a Parcel and reads it back. The test then checks that the
 * wrapped super state and every named Bundle in states return with their values.
 */
package app.savedstate;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

    private static Bundle bundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    @Test
    public void statesAndSuperStateSurviveAParcelRoundTrip() {
        ExtendableSavedState state = new ExtendableSavedState(bundle("super", 1));
        state.states.put("first", bundle("a", 2));
        state.states.put("second", bundle("b", 3));

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts where writing began; without this, createFromParcel
        // would read from the end of the written data.
        parcel.setDataPosition(0);
        // The ClassLoaderCreator form passes a class loader along for reading the nested bundles.
        ExtendableSavedState restored = ((Parcelable.ClassLoaderCreator<ExtendableSavedState>) ExtendableSavedState.CREATOR)
                .createFromParcel(parcel, getClass().getClassLoader());
        parcel.recycle();

        assertEquals(1, ((Bundle) restored.getSuperState()).getInt("super"));
        // Exactly two entries shows that no entry was lost or added in the round trip.
        assertEquals(2, restored.states.size());
        assertEquals(2, restored.states.get("first").getInt("a"));
        assertEquals(3, restored.states.get("second").getInt("b"));
    }
}
