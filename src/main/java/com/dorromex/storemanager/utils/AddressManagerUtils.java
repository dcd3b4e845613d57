/*
 * Shows a three-level region picker fed from a shared cache of all region rows, which init loads
 * once from the local database. The selector asks for each level's items through provideData,
 * which filters the cache by parent id. On selection, the listener joins the chosen names and
 * stores province, city, district and the last item's id. It then writes the names into the given
 * view and reports them through InSetData. init must run before showDialogAddress; otherwise the
 * cache stays empty and the picker is never sent any items.
 */
package com.dorromex.storemanager.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import chihane.jdselector.BottomDialog;
import chihane.jdselector.DataProvider;
import chihane.jdselector.ISelectAble;
import chihane.jdselector.SelectedListener;
import chihane.jdselector.Selector;

import com.dorromex.storemanager.base.MyApplication;
import com.dorromex.storemanager.greendao.City;

import java.util.ArrayList;
import java.util.List;

public class AddressManagerUtils {
    /*全区地址*/
    private List<City> cityModels = new ArrayList<>();
    List<ISelectAble> levelList=new ArrayList<>();

    /* 最后一级选中项的id */
    private int region_id;
    /**
     * These fields keep the last selection on the shared instance across dialogs.
     */
    private String province="";
    private String city="";
    private String district="";

    private static AddressManagerUtils instance;

    private AddressManagerUtils() {

    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public synchronized static AddressManagerUtils getInstance() {
        if (instance == null) {
            instance = new AddressManagerUtils();
        }
        return instance;
    }

    /*初始化的时候就把省市区拿到*/
    public void init() {
        // Replaces the cache with every row; calling it again reloads the whole table.
        cityModels = MyApplication.getInstances().getDaoSession().getCityDao().loadAll();
    }

    public void showDialogAddress(Context context, TextView tvArea, InSetData inSetData) {
        BottomDialog dialog = new BottomDialog(context);
        // The 3 sets the number of selection levels: province, city, district.
        Selector selector = new Selector(context,3);
        selector.setDataProvider(new DataProvider() {
            @Override
            public void provideData(int level, int parentId, int grandpaId, DataProvider.DataReceiver dataReceiver) {
                // Levels after the first filter by the id of the item picked at the level above.
                int finalId = parentId;
                // 第一级使用根区域的pid
                if (level == 0) {
                    finalId = 100000;
                }
                getDataAddress(level, finalId, grandpaId, dataReceiver);
            }
        });
        selector.setSelectedListener(new SelectedListener() {
            @Override
            public void onAddressSelected(ArrayList<ISelectAble> arrayList) {
                // Names are joined with a trailing space each, e.g. picks A, B, C give "A B C ".
                String address = "";
                for (ISelectAble selectAble : arrayList)
                    address += (selectAble.getName() + " ");
                // A shorter list (a region without children) leaves the missing levels empty.
                city=district="";
                if(arrayList.get(0)!=null){
                    province=arrayList.get(0).getName();
                }
                if(arrayList.size()>1 && arrayList.get(1)!=null){
                    city=arrayList.get(1).getName();
                }
                if(arrayList.size()>2 && arrayList.get(2)!=null){
                    district=arrayList.get(2).getName();
                }
                // The id comes from the deepest item chosen, so a two-level pick reports the
                // city's id.
                region_id = arrayList.get(arrayList.size() - 1).getId();
                tvArea.setText(address);
                inSetData.setData(province,city,district,region_id);
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.init(context, selector);
        dialog.show();
    }

    private void getDataAddress(int level, int parentId, int grandpaId, DataProvider.DataReceiver dataReceiver) {
        // With an empty cache the receiver is never called, so the level shows no items.
        if (cityModels.size() > 0) {
            // levelList is one shared list that is cleared on every call, so a receiver keeping the
            // earlier list reference sees its contents replaced.
            levelList.clear();
            for (int i = 0; i < cityModels.size(); i++) {
                // Parent ids are stored as strings, so the int is turned into its decimal text,
                // e.g. 100000 matches "100000".
                if (cityModels.get(i).getPid().equals(parentId + "")) {
                    levelList.add(cityModels.get(i));
                }
            }
            dataReceiver.send(levelList);
        }
    }

    /**
     * Gets empty strings for levels that were not reached, plus the deepest item's id.
     */
    public interface InSetData{

        void setData(String province,String city,String district,int region_id);
    }
}
