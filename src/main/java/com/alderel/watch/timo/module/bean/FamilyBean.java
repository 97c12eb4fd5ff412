/*
 * Holds one family's info together with its member, baby and guest lists, any of which may be
 * null. Id lookups scan a list in order and return the first match or null. getBindBabies and
 * getUnbindBabies split the babies by BabyBean.hasBinded into new lists that are never null.
 */
package com.alderel.watch.timo.module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FamilyBean implements Serializable{


    public FamilyInfoBean familyInfo;
    public List<MemberInfoBean> members;
    public List<BabyBean> babies;
    public List<GuestBean> guest;

    public FamilyInfoBean getFamilyInfo() {
        return familyInfo;
    }

    public List<MemberInfoBean> getMembers() {
        return members;
    }

    public List<BabyBean> getBabies() {
        return babies;
    }

    public List<GuestBean> getGuest() {
        return guest;
    }

    @Override
    public String toString() {
        return "FamilyBean{" +
                "familyInfo=" + familyInfo +
                ", members=" + members +
                ", babies=" + babies +
                ", guest=" + guest +
                '}';
    }

    /**
     * Skips null entries and returns the first baby whose id equals babyId, or null when babies is
     * null or nothing matches.
     */
    public BabyBean getBabyById(long babyId) {
        if (babies != null) {
            for (BabyBean bean : babies) {
                if (bean != null && bean.id == babyId) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Same scan over members, keyed by member id.
     */
    public MemberInfoBean getMemberById(long memberId) {
        if (members != null) {
            for (MemberInfoBean bean : members) {
                if (bean != null && bean.id == memberId) {
                    return bean;
                }
            }
        }
        return null;
    }


    /**
     * This static form gives null, not an empty list, when the family itself is null.
     */
    public static List<BabyBean> getBindBabyInFamily(FamilyBean familyBean){
        return familyBean == null ? null : familyBean.getBindBabies();
    }

    public List<BabyBean> getBindBabies() {
        List<BabyBean> babies = new ArrayList<>();

        if (this.babies != null && this.babies.size() > 0) {
            for (BabyBean baby : this.babies) {
                if (baby!=null && baby.hasBinded()){
                    babies.add(baby);
                }
            }
        }

        return babies;
    }

    public List<BabyBean> getUnbindBabies() {
        List<BabyBean> babies = new ArrayList<>();

        if (this.babies != null && this.babies.size() > 0) {
            for (BabyBean baby : this.babies) {
                if (baby!=null && !baby.hasBinded()){
                    babies.add(baby);
                }
            }
        }

        return babies;
    }

    public int getBabyCount() {
        return babies == null ? 0 : babies.size();
    }

    public int getMemberCount() {
        return members == null ? 0 : members.size();
    }

    /**
     * Builds the whole bound list just to test its size, so it is false when babies is null or
     * empty.
     */
    public boolean hasBindBabyInFamily(){
        return getBindBabies().size()>0;
    }

}
