package com.dorromex.storemanager.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import chihane.jdselector.ISelectAble;

/**
 * One row of the CITY table: the area code (_id), its parent's code as text (PID; provinces have
 * "100000") and the name. getId() hands the code to the address selector.
 */
@Entity
public class City implements ISelectAble {

    @Id
    @Property(nameInDb = "_id")
    private Long cityId;
    private String pid;
    private String name;

    @Generated
    public City(Long cityId, String pid, String name) {
        this.cityId = cityId;
        this.pid = pid;
        this.name = name;
    }

    @Generated
    public City() {
    }

    public Long getCityId() {
        return this.cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getId() {
        return cityId == null ? 0 : cityId.intValue();
    }
}
