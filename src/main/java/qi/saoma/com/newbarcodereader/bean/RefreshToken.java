package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply of tokens-refresh: the new token and its lifetime in minutes, at the top level.
 */
public class RefreshToken {

    private String token;
    private int ttl;

    public String getToken() {
        return token;
    }

    public int getTtl() {
        return ttl;
    }
}
