package cn.lanvatia.time.db;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * A big day. Server presets carry a title; the user's dated big days carry name and day
 * (yyyy-MM-dd). A dateless local entry keeps its name in both name and title.
 */
public class BigDayDataTable extends LitePalSupport implements Serializable {
    private int id;
    private String user_id;
    private String name;
    private String title;
    private String day;

    public BigDayDataTable() {
    }

    /**
     * day stays null here; that is what marks the entry as dateless.
     */
    public BigDayDataTable(String user_id, String name) {
        this.user_id = user_id;
        this.name = name;
        this.title = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /** Equal when the ids are equal: lists find an entry by an object holding only its id. */
    @Override
    public boolean equals(Object obj) {
        // Two unsaved entries both have id 0, so they compare equal.
        return obj instanceof BigDayDataTable && ((BigDayDataTable) obj).id == id;
    }

    /**
     * Kept in step with equals: equal ids give equal hash codes.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
