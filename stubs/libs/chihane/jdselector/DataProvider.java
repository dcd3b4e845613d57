// A small stand-in for JDAddressSelector's DataProvider, written from the app's callers: the
// selector asks it for the items of a level.
package chihane.jdselector;

import java.util.List;

public interface DataProvider {
    /** parentId and grandpaId are the ids chosen one and two levels up (0 when there is none). */
    void provideData(int level, int parentId, int grandpaId, DataReceiver receiver);

    interface DataReceiver {
        void send(List<ISelectAble> data);
    }
}
