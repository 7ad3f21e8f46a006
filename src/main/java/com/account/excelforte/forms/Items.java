/*
 * Plain holder for one line of item data. Every field, including totals, quantities, tax and
 * prices, is kept as a String, so nothing is parsed or checked here, and any arithmetic must
 * convert first. The fields have no access modifier, so classes in this package can read and write
 * them directly and bypass the lower-case getters and setters.
 */
package com.account.excelforte.forms;

public class Items {
    /**
     * There is no no-argument constructor, so an Items can only be made through the
     * fifteen-argument constructor. Any field may still be null if a null is passed.
     */
    String sno,refno,cusid,descc,gtot,code,dates,invno,nettot,qtyyy,recqty,reqqty,tax,utprice,unitpice;

    public String getsno() {
        return sno;
    }

    public void setsno(String sno) {
        this.sno = sno;
    }

    public String getrefno() {
        return refno;
    }

    public void setrefno(String refno) {
        this.refno = refno;
    }

    public String getcusid() {
        return cusid;
    }

    public void setcusid(String cusid) {
        this.cusid = cusid;
    }

    public String getdescc() {
        return descc;
    }

    public void setdescc(String descc) {
        this.descc = descc;
    }

    public String getgtot() {
        return gtot;
    }

    public void setgtot(String gtot) {
        this.gtot = gtot;
    }

    public String getcode() {
        return code;
    }

    public void setcode(String code) {
        this.code = code;
    }

    public String getdates() {
        return dates;
    }

    public void setdates(String dates) {
        this.dates = dates;
    }

    public String getinvno() {
        return invno;
    }

    public void setinvno(String invno) {
        this.invno = invno;
    }

    public String getnettot() {
        return nettot;
    }

    public void setnettot(String nettot) {
        this.nettot = nettot;
    }

    public String getqtyyy() {
        return qtyyy;
    }

    public void setqtyyy(String qtyyy) {
        this.qtyyy = qtyyy;
    }

    public String getrecqty() {
        return recqty;
    }

    public void setrecqty(String recqty) {
        this.recqty = recqty;
    }

    public String getreqqty() {
        return reqqty;
    }

    public void setreqqty(String reqqty) {
        this.reqqty = reqqty;
    }

    public String gettax() {
        return tax;
    }

    public void settax(String tax) {
        this.tax = tax;
    }

    public String getunitpice() {
        return unitpice;
    }

    public void setunitpice(String unitpice) {
        this.unitpice = unitpice;
    }

    public String getUtprice() {
        return utprice;
    }

    public void setUtprice(String utprice) {
        this.utprice = utprice;
    }

    /**
     * Arguments are positional strings, and unitpice comes before utprice here, the reverse of
     * their order in the field list. Swapping them still compiles and stores each price in the
     * other's field.
     */
    public Items(String sno, String refno, String cusid, String descc, String gtot, String code, String dates, String invno, String nettot, String qtyyy, String recqty, String reqqty, String tax, String unitpice, String utprice) {
        this.sno = sno;
        this.refno = refno;
        this.cusid = cusid;
        this.descc = descc;
        this.gtot = gtot;
        this.code = code;
        this.dates = dates;
        this.invno = invno;
        this.nettot = nettot;
        this.qtyyy = qtyyy;
        this.recqty = recqty;
        this.reqqty = reqqty;
        this.tax = tax;
        this.unitpice = unitpice;
        this.utprice = utprice;
    }
}
