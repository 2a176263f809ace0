/*
 * Mutable task record that can travel whole between screens: it implements Serializable so an
 * instance fits in an intent extra, and the no-argument constructor with setters suits bean-style
 * filling of one field at a time.
 */
package com.brametor.fastearn.Models;

import java.io.Serializable;

/**
 * A task still to do. Passed between screens as the "pending" extra.
 */
public class Pending implements Serializable {
    private String taskname;
    private String link;
    private String status;
    private String date;
    private String time;
    private String pushlink;

    /**
     * Leaves every field null until a setter runs.
     */
    public Pending() {
    }

    /**
     * Sets only link and task name; status, date, time and pushlink stay null until their setters
     * are called.
     */
    public Pending(String link, String taskname) {
        this.link = link;
        this.taskname = taskname;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPushlink() {
        return pushlink;
    }

    public void setPushlink(String pushlink) {
        this.pushlink = pushlink;
    }
}
