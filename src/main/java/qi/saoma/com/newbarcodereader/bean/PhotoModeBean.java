/*
 * Serializable group of PhotoBean entries with batch and share ids, a number type and a status.
 */
package qi.saoma.com.newbarcodereader.bean;

import java.io.Serializable;
import java.util.List;

public class PhotoModeBean implements Serializable {
    public String batchId;
    public String shareId;
    public List<PhotoBean> list;
    public String numberType; //1表示通用
    public int status; //1成功,3待上传
}
