package com.velnera.langyinedu.entity;

/**
 * Tells the task lists to reload: "updateTask", or "taskSubmite" after a submit.
 */
public class TaskTabEvent {

    private String message;

    public TaskTabEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
