/*
 * Holds the login reply: a DataBean with the token, its ttl, the VIP flag and time, and a nested
 * UserBean with the account's id, name, mobile number and level. All fields are read-only through
 * getters.
 */
package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply of tokens and number-auth-login.
 */
public class Loginbean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * ttl is the token's lifetime in minutes.
     */
    public static class DataBean {

        private String token;
        /**
         * Worked the way TokenInterceptor computes expiry, ttl 120 gives now + 120 * 60 * 1000 =
         * 7,200,000 ms; the long factor keeps the product from overflowing an int.
         */
        private int ttl;
        /**
         * is_vip is an int, while vip_time is an unparsed string.
         */
        private int is_vip;
        private String vip_time;
        private UserBean user;

        public String getToken() {
            return token;
        }

        public int getTtl() {
            return ttl;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public String getVip_time() {
            return vip_time;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * UserBean sits inside DataBean, so the user is reached as getData().getUser().
         */
        public static class UserBean {

            private int id;
            private String user_name;
            private String user_mobile;
            private int user_level;

            public int getId() {
                return id;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_mobile() {
                return user_mobile;
            }

            public int getUser_level() {
                return user_level;
            }
        }
    }
}
