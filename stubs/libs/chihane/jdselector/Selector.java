// A small stand-in for JDAddressSelector's Selector, written from the app's callers: a ListView of
// the current level's names; a tap goes down a level, and after the last level, or at an item whose
// next level is empty, the listener gets the chosen item of each level.
package chihane.jdselector;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    private final int levels;
    private final ListView listView;
    private final ArrayAdapter<String> names;
    private final List<ISelectAble> items = new ArrayList<>();
    private final ArrayList<ISelectAble> chosen = new ArrayList<>();
    private DataProvider dataProvider;
    private SelectedListener selectedListener;

    public Selector(Context context, int levels) {
        this.levels = levels;
        names = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView = new ListView(context);
        listView.setAdapter(names);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            chosen.add(items.get(position));
            if (chosen.size() == this.levels) {
                if (selectedListener != null) {
                    selectedListener.onAddressSelected(new ArrayList<>(chosen));
                }
            } else {
                askForLevel(chosen.size());
            }
        });
    }

    public View getView() {
        return listView;
    }

    /** Asks the provider for the top level straight away. */
    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
        askForLevel(0);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    private void askForLevel(int level) {
        int parentId = level > 0 ? chosen.get(level - 1).getId() : 0;
        int grandpaId = level > 1 ? chosen.get(level - 2).getId() : 0;
        dataProvider.provideData(level, parentId, grandpaId, data -> {
            if (level > 0 && data.isEmpty()) {
                if (selectedListener != null) {
                    selectedListener.onAddressSelected(new ArrayList<>(chosen));
                }
                return;
            }
            // Copied, because a provider may reuse and clear the list it sends.
            items.clear();
            items.addAll(data);
            names.clear();
            for (ISelectAble item : items) {
                names.add(item.getName());
            }
        });
    }
}
