/*
 * Mutable holder for five string values that the constructor sets together and that the getters
 * and setters then read or replace one at a time.
 */
package com.evlerex.jslauncher.entity;

public class RegisterInfo {

  private String mac;
  private String ptbh;
  private String pxjgbh;
  private String jszdbh;
  private String zdzs;

  /**
   * Arguments are stored in the order given with no checks, so null or empty strings are kept as
   * they are.
   */
  public RegisterInfo(String mac,String ptbh,String pxjgbh,String jszdbh,String zdzs){
        this.mac = mac;
        this.ptbh = ptbh;
        this.pxjgbh = pxjgbh;
        this.jszdbh = jszdbh;
        this.zdzs = zdzs;
  }

    public String getJszdbh() {
        return jszdbh;
    }

    public String getMac() {
        return mac;
    }

    public String getPtbh() {
        return ptbh;
    }

    public String getPxjgbh() {
        return pxjgbh;
    }

    public String getZdzs() {
        return zdzs;
    }

    public void setJszdbh(String jszdbh) {
        this.jszdbh = jszdbh;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPtbh(String ptbh) {
        this.ptbh = ptbh;
    }

    public void setPxjgbh(String pxjgbh) {
        this.pxjgbh = pxjgbh;
    }

    public void setZdzs(String zdzs) {
        this.zdzs = zdzs;
    }
}
