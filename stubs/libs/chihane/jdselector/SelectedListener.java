// A small stand-in for JDAddressSelector's SelectedListener, written from the app's callers.
package chihane.jdselector;

import java.util.ArrayList;

public interface SelectedListener {
    /** The chosen item of each level, top level first. */
    void onAddressSelected(ArrayList<ISelectAble> selectAbles);
}
