package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply of user/share-record.
 */
public class RecordBean {
}
