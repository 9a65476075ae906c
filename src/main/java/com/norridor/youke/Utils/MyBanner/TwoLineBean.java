/*
 * Plain data holder for one notice-ticker page: two notices, each with an id, a title and a date.
 * Callers fill it through the setters, and AdapterTwoLine reads it through the getters.
 */
package com.norridor.youke.Utils.MyBanner;

/**
 * One page of the notice ticker: two notices, each with its id, title and date.
 */
public class TwoLineBean {

    /**
     * Fields ending in 1 feed the first row and fields ending in 2 the second; all are null until
     * set.
     */
    private String id1;
    private String title1;
    private String date1;
    private String id2;
    private String title2;
    private String date2;

    public String getId1() {
        return id1;
    }

    public void setId1(String id1) {
        this.id1 = id1;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getDate1() {
        return date1;
    }

    public void setDate1(String date1) {
        this.date1 = date1;
    }

    public String getId2() {
        return id2;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getDate2() {
        return date2;
    }

    public void setDate2(String date2) {
        this.date2 = date2;
    }
}
