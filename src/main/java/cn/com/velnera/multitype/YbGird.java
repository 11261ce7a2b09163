/*
 * Holds the data for one grid cell. content is the shown text, isSelected sets the selected look,
 * and title and resource_id are passed on when the cell is opened.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;

public class YbGird {
    @NonNull
    public String title;
    public int resource_id;
    public boolean isSelected ;
    @NonNull
    public String content;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public YbGird(@NonNull String title, String content, int resource_id) {
        this.title = title;
        this.resource_id = resource_id;
        this.content=content;
    }
}
