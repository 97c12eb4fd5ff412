package com.alderel.watch.timo.module.bean;

import java.io.Serializable;

/**
 * The family's own data inside FamilyBean.
 */
public class FamilyInfoBean implements Serializable {

    public long id;
    public String name;
    /** The code a parent joins the family with. */
    public String joinCode;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "FamilyInfoBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
