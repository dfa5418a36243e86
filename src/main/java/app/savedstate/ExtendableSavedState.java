/*
 * Carries a map of named Bundles alongside a view's super state through a Parcel. writeToParcel
 * writes the super state, the entry count, all keys, then all bundles in matching index order; the
 * Parcel constructor reads them back in that same order and pairs keys[i] with bundles[i]. CREATOR
 * lets the framework rebuild it, passing a class loader when one is given.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * A class that allows to preserve extra bundles in the saved state in addition to the one
 * that is handled by the superclass.
 */
public class ExtendableSavedState extends AbsSavedState {

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
                @Override
                public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
                    return new ExtendableSavedState(in, loader);
                }

                @Override
                public ExtendableSavedState createFromParcel(Parcel in) {
                    return new ExtendableSavedState(in, null);
                }

                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };
    public final SimpleArrayMap<String, Bundle> states;


    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        states = new SimpleArrayMap<>();
    }

    public ExtendableSavedState( Parcel source, ClassLoader loader) {
        super(source, loader);
        // The count is read first because both arrays are sized from it; a count of 2 reads two
        // keys and then two bundles.
        final int size = source.readInt();
        final String[] keys = new String[size];
        source.readStringArray(keys);
        final Bundle[] bundles = new Bundle[size];
        source.readTypedArray(bundles, Bundle.CREATOR);
        states = new SimpleArrayMap<>(size);
        for (int index = 0; index < size; index++) {
            states.put(keys[index], bundles[index]);
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence must stay in step with the Parcel constructor, which reads super state,
        // count, keys and bundles in turn; reordering would misread every field after it.
        dest.writeParcelable(getSuperState(), flags);
        final int count = states.size();
        dest.writeInt(count);
        final String[] keys = new String[count];
        final Bundle[] bundles = new Bundle[count];
        // keyAt and valueAt share an index, so keys[i] and bundles[i] always come from the same
        // entry.
        for (int index = 0; index < count; index++) {
            keys[index] = states.keyAt(index);
            bundles[index] = states.valueAt(index);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(bundles, 0);
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states
                + "}";
    }
}
