/*
 * Serializable record of one image entry whose public fields callers read and write directly.
 */
package qi.saoma.com.newbarcodereader.bean;

import java.io.Serializable;

public class PhotoBean implements Serializable {
    public String value; //值
    public String path;
    public int type;  //状态 0 表示添加   1 表示删除  2表示普通条形 3 表示二维 4 表示手写
    public int status; //0 失败，1成功，2预处理，3待上传
    public boolean isSelect; //是否可点击
    public boolean isNotExists;
    public long index;
    public int color;

    public String oldValue; //老数据
    public String url;

    public PhotoBean() {
    }

    /**
     * Sets only path and index; every other field keeps its default of null, 0 or false.
     */
    public PhotoBean(String path, long index) {
        this.path = path;
        this.index = index;
    }

}
