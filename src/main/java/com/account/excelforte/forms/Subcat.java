/*
 * Holds one sub-category row: description, code, price, quantity, totals and a minimum level, all
 * as Strings. Its lower-case accessors sit beside package-visible fields that code in this package
 * can set directly.
 */
package com.account.excelforte.forms;

public class Subcat {
    /**
     * No no-argument constructor exists, so all ten values must be supplied at creation, though
     * setters can change them later.
     */
    String sno,des,code,id,price,qty,nettotal,grosstotal,idadd,minLevel;

    public String getsno() {
        return sno;
    }

    public void setsno(String sno) {
        this.sno = sno;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getdes() {
        return des;
    }

    public void setdes(String des) {
        this.des=des;
    }

    public String getcode() {
        return code;
    }

    public void setcode(String code) {
        this.code=code;
    }

    public String getprice() {
        return price;
    }

    public void setprice(String price) {
        this.price=price;
    }


    public String getqty() {
        return qty;
    }

    public void setqty(String qty) {
        this.qty=qty;
    }

    public String getnettotal() {
        return nettotal;
    }

    public void setnettotal(String nettotal) {
        this.nettotal=nettotal;
    }
    public String getgrosstotal() {
        return grosstotal;
    }

    public void setgrosstotal(String grosstotal) {
        this.grosstotal=grosstotal;
    }

    public String getidadd() {
        return idadd;
    }

    public void setidadd(String idadd) {
        this.idadd=idadd;
    }

    public String getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(String minLevel) {
        this.minLevel = minLevel;
    }

    /**
     * The parameter order is sno, id, des, code, while the fields declare des before id. Passing
     * id and des in field order compiles and swaps them.
     */
    public Subcat(String sno, String id, String des, String code, String price, String qty, String nettotal, String grosstotal, String idadd, String minLevel) {
        this.sno = sno;
        this.id = id;
        this.des=des;
        this.code=code;
        this.price=price;
        this.qty =qty;
        this.nettotal =nettotal;
        this.grosstotal =grosstotal;
        this.idadd=idadd;
        this.minLevel = minLevel;
    }
}
