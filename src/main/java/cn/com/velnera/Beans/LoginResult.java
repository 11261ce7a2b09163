/*
 * Pairs a LoginIds payload with whatever BaseBean supplies; the payload is null until setData is
 * called, and its fields are plain mutable values with no checks.
 */
package cn.com.velnera.Beans;

public class LoginResult extends BaseBean {

    private LoginIds data;

    public LoginIds getData() {
        return data;
    }

    public void setData(LoginIds data) {
        this.data = data;
    }

    /**
     * Static nested, so it is built without a LoginResult; unset ints read as 0 and token as null.
     */
    public static class LoginIds {
        private int init_pwd;
        private int user_id;
        private String token;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getInit_pwd() {
            return init_pwd;
        }

        public void setInit_pwd(int init_pwd) {
            this.init_pwd = init_pwd;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
