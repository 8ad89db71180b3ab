/*
 * Holds a page name and a time string, and turns them into one line of JSON text by joining
 * strings, with the type key always fixed to click.
 */
package com.global.sdk.model;

public class EventBean {
    private String page_name;
    private String time;

    public String getName() {
        return page_name;
    }

    public void setName(String name) {
        this.page_name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        //{"page_name":"games","time":"09:38:09","type":"click"}
       return "{\"page_name\":\""+page_name+"\""+",\"time\":\""+time+"\",\"type\":\"click\"}";
    }
}
