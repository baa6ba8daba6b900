/*
 * Keeps a list of PhotoBean records, persisted as one JSON string through SpUtils, plus an
 * in-memory map from a local image path to the URL returned after upload. getPhotos parses the
 * stored JSON and returns null when the key is absent or parsing throws. savePhotos writes only a
 * non-empty list, so passing an empty or null list leaves the stored one unchanged. clearPhotos
 * removes both the stored list and the map. The map lasts only as long as the instance returned by
 * getInstance.
 */
package qi.saoma.com.newbarcodereader.upload;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qi.saoma.com.newbarcodereader.bean.PhotoBean;
import qi.saoma.com.newbarcodereader.utils.SpUtils;

public class LocalImageStorage {
    private static final String KEY_LOCAL_IMAGE = "key_local_image";
    private static LocalImageStorage configStorage = null;
    private static final String TAG = LocalImageStorage.class.getSimpleName();

    private LocalImageStorage() {

    }

    public static LocalImageStorage getInstance() {
        if (configStorage == null) {
            return configStorage = new LocalImageStorage();
        }
        return configStorage;
    }


    public List<PhotoBean> getPhotos() {
        //判断Config中是否存在
        if(SpUtils.hasKey(KEY_LOCAL_IMAGE)){
            try{
                return JSON.parseArray(SpUtils.getString(KEY_LOCAL_IMAGE,null),PhotoBean.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }else{
            return null;
        }
    }

    public void savePhotos(List<PhotoBean> list) {
        //保存Config
        if(ObjectUtil.isNotEmpty(list)){
            SpUtils.putString(KEY_LOCAL_IMAGE,JSON.toJSONString(list));
        }
    }

    private Map<String ,String > IMG_URL_MAP = new HashMap<>();
    /**
     * 根据本地图片的路径获取上传成功的URL
     * @param path 本地图片路径
     * @return 上传成功的URL，没有时返回null
     */
    public String getUrlByPath(String path){
        if(ObjectUtil.isEmpty(path)){
            return null;
        }
        // A path that was never saved and a path saved with a null URL both yield null.
        if(IMG_URL_MAP.containsKey(path)){
            return IMG_URL_MAP.get(path);
        }
        return null;
    }

    public void saveUrlByPath(String path,String url){
        IMG_URL_MAP.put(path,url);
    }

    public void clearPhotos() {
        SpUtils.clear(KEY_LOCAL_IMAGE);
        IMG_URL_MAP.clear();
    }

}
