/*
 * Coach identity record with permission flags and a lock state, extending ResponseBean and
 * implementing Serializable. Two instances count as the same coach when their id values match,
 * whatever the other fields hold.
 */
package com.evlerex.jslauncher.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class CoachInfo extends ResponseBean implements Serializable {
    String id;
    String name;
    String idcard;
    String coachnum;
    String photoPath;
    String dripermitted;    //	科目二培训权（0无，1有）
    String teachpermitted;  //	科目三培训权（0无，1有）
    /**
     * An unset lockStatus is 0, which by the code beside it means unlocked.
     */
    int lockStatus; //	教练身份验证锁定状态（1：已锁定/0:未锁定
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = -509271524811209020L;

    public CoachInfo() {
    }

    @Override
    public boolean equals(Object o) {
        // Matches on id alone via TextUtils.equals, which also treats two null ids as equal; for
        // example, two records with id "7" but different names compare equal. Arguments that are
        // not a CoachInfo go to the superclass's equals.
        if (o instanceof CoachInfo){
            return TextUtils.equals(id,((CoachInfo) o).id);
        }else {
            return super.equals(o);
        }
    }

    /**
     * From id alone, like equals, so equal coaches land in the same bucket of a hash set or map.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public String getCoachnum() {
        return coachnum;
    }

    public String getDripermitted() {
        return dripermitted;
    }

    public String getId() {
        return id;
    }

    public String getIdcard() {
        return idcard;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public String getName() {
        return name;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getTeachpermitted() {
        return teachpermitted;
    }

    public void setCoachnum(String coachnum) {
        this.coachnum = coachnum;
    }

    public void setDripermitted(String dripermitted) {
        this.dripermitted = dripermitted;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setTeachpermitted(String teachpermitted) {
        this.teachpermitted = teachpermitted;
    }

    @Override
    public String toString() {
        // Returns just name and idcard on two lines; a null field prints as "null".
        return name+"\n"+idcard;
    }
}
