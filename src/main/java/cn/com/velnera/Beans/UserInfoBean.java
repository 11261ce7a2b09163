/*
 * Wraps the pupil profile as one UserInfo object under data; UserInfo keeps ids and names for the
 * pupil, school and class, but only name and username can be read back.
 */
package cn.com.velnera.Beans;

/**
 * The signed-in pupil's profile as kept on the device.
 */
public class UserInfoBean {
    /**
     * Null by default, and getData returns it as is, so readers must handle a missing profile.
     */
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public static class UserInfo {
        private int id;
        private String name;
        private String username;
        private int shool_id;
        private String shool_name;
        private int class_id;
        private String class_name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setShool_id(int shool_id) {
            this.shool_id = shool_id;
        }

        public void setShool_name(String shool_name) {
            this.shool_name = shool_name;
        }

        public void setClass_id(int class_id) {
            this.class_id = class_id;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }
    }
}
