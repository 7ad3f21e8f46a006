package com.account.excelforte.forms;

/**
 * One sales row: the period's label, a quarter's date range and the formatted revenue.
 */
public class Sales {
    private String monthYear;
    private String periodLimit = "";
    private String revenue;

    public String getMonthYear() {
        return monthYear;
    }

    public void setMonthYear(String monthYear) {
        this.monthYear = monthYear;
    }

    public String getPeriodLimit() {
        return periodLimit;
    }

    public void setPeriodLimit(String periodLimit) {
        this.periodLimit = periodLimit;
    }

    public String getRevenue() {
        return revenue;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }
}
