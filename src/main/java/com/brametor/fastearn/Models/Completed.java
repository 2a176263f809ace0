package com.brametor.fastearn.Models;

/**
 * A finished task and what it earned, read from a "Completed" node.
 */
public class Completed {
    private String taskname;
    private String earning;

    /**
     * earning is a String, not a number. CompletedAdapter shows it after a "$".
     */
    public Completed() {
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public String getEarning() {
        return earning;
    }

    public void setEarning(String earning) {
        this.earning = earning;
    }
}
