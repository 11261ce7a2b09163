/*
 * Carries one tab index, set at construction and changeable later through the setter; any int is
 * accepted as is.
 */
package com.velnera.langyinedu.entity;

public class TaskMainTabEvent {

    private int currentTabIndex;

    public TaskMainTabEvent(int currentTabIndex) {
        this.currentTabIndex = currentTabIndex;
    }

    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    public void setCurrentTabIndex(int currentTabIndex) {
        this.currentTabIndex = currentTabIndex;
    }


}
