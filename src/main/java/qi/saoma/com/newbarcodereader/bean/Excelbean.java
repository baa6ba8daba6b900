package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply of user/task-detail-excel. The export reads the reply's fields from its JSONObject, so
 * none are held here.
 */
public class Excelbean {
}
