package com.brametor.fastearn.Models;

/**
 * A task offered to every user, read from the root "Tasks" node.
 */
public class Task {
    private String taskname;
    private String link;

    /**
     * The no-argument constructor and the setters build it field by field. A field never set stays
     * null.
     */
    public Task() {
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
}
