/*
 * Holds a reply of code, message and a list of Data rows, each giving a creation time, an address
 * and the start and end of the range it covers. Every field has a getter and a setter.
 */
package qi.saoma.com.newbarcodereader.bean;

import java.util.List;

/**
 * Reply of user/bak-mail-list: the e-mail backups asked for, each covering begin_time to end_time.
 */
public class BakRecordBean {

    /**
     * code is kept as text, so compare it with equals, not ==.
     */
    private String code;
    private String message;
    /**
     * Null when never set; callers check it before looping over the rows.
     */
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {

        /**
         * The times are unparsed strings, so any sorting or reformatting is up to the caller.
         */
        private String created_at;
        private String email;
        private String begin_time;
        private String end_time;

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }
    }
}
