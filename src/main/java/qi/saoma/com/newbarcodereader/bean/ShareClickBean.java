package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply of share-click.
 */
public class ShareClickBean {
}
