/*
 * Application object that keeps a static reference to itself, initializes Hawk storage and
 * MultiDex, and opens the greenDAO database "city.db" with a session that getDaoSession hands out.
 * Hawk is set up before initAll, so the stored "isfirst" value read by getFirst and the "msg"
 * value read by the base classes are only available after this onCreate.
 */
package com.dorromex.storemanager.base;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDex;

import com.dorromex.storemanager.greendao.gen.DaoMaster;
import com.dorromex.storemanager.greendao.gen.DaoSession;
import com.orhanobut.hawk.Hawk;

public class MyApplication extends Application {

    public static MyApplication instances;

    @Override
    public void onCreate() {
        super.onCreate();

        instances = this;

        //Hawk
        Hawk.init(this).build();
        MultiDex.install(this);

        // 初始化所有
        initAll();

    }

    //数据库
    private SQLiteDatabase db;
    private DaoMaster.DevOpenHelper mHelper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private void setDataBase() {
        // 通过 DaoMaster 的内部类 DevOpenHelper 打开数据库
        mHelper = new DaoMaster.DevOpenHelper(this, "city.db", null);
        db = mHelper.getWritableDatabase();
        // 以开启的数据库连接创建DaoMaster和DaoSession
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    //greendao数据库对象
    public DaoSession getDaoSession() {
        // Null until initAll has run in onCreate.
        return this.daoSession;
    }


    /**
     * 初始化一些数据
     */
    public void initAll() {
        setDataBase();
    }

    //通过实例获得该方法
    public static MyApplication getInstances() {
        return MyApplication.instances;
    }

    public String getFirst() {
        // Returns "0" when no value has been stored under "isfirst".
        return Hawk.get("isfirst", "0");
    }

    public static boolean isApkInDebug() {
        return false;
    }
}
