/*
 * Manages a list of records kept as a JSON array string, each record identified by its string
 * field "m_id". Every operation parses the input string, works on the parsed array and returns a
 * newly serialized string instead of changing anything in place, so the caller must store the
 * returned value. On a parse error the operations return null, except the id generator, which
 * returns "m_0".
 */
package qi.saoma.com.newbarcodereader.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jsonUtils {
    /*
     根据最后一个id生成下一个id
     */
    public static String getEndId(String localjson) {
        // A null or empty list starts numbering at "m_1".
        if (localjson != null && localjson.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(localjson);
                int len = jsonArray.length();
                if (len > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(jsonArray.length() - 1);
                    // Only the last element is read, not the largest id: for "m_7" the split gives
                    // "m" and "7", so the result is "m_8".
                    String[] id = jsonObject.getString("m_id").split("_");
                    int id_ = Integer.parseInt(id[1]);
                    return "m_" + (id_+1);
                } else {
                    return "m_1";
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return "m_1";
        }

        // Reached only when the JSON could not be parsed or the last element has no "m_id".
        return "m_0";
    }

    /*
    生成id
     */
    public static String getEndId() {

        // Gives "m_" followed by the 32 hex digits of a random UUID with its hyphens removed,
        // independent of any stored list.
        return "m_"+ UUID.randomUUID().toString().replace("-", "");
    }

    /*
    添加jsonobject
     */
    public static String addlocalCommodity(String localjson, JSONObject jb_given) {
        // The given object is appended at the end, so the last element always carries the newest
        // addition.
        if (localjson != null && localjson.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(localjson);
                jsonArray.put(jb_given);
                return jsonArray.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no stored list, the result is a one-element array holding the given object.
            try {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jb_given);
                return jsonArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null is returned only when the stored string could not be parsed.
        return null;
    }

    /**
     * 根据m_id查询
     */
    public static String queryItem(String localjson, String m_id) {
        if (localjson != null && localjson.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(localjson);
                // The first matching element is returned and any later duplicates are skipped; an
                // element lacking "m_id" throws and ends the search with null.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String result_Mc_id = jsonObject.getString("m_id");
                    Log.i("ice", "queryItem: m_id:" + result_Mc_id+"----mid:"+m_id);
                    // A null m_id never matches, so the method returns null.
                    if (result_Mc_id != null && m_id != null && m_id.equals(result_Mc_id)) {

                        return jsonObject.toString();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 修改jsonobject
     */
    public static String updateItem(String localjson, String m_id, JSONObject jsonObject_given) {
        JSONArray jsonArray_out = new JSONArray();
        if (localjson != null && localjson.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(localjson);

                // Every element whose id matches is replaced by the given object, and the order of
                // all elements is kept.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String result_m_id = jsonObject.getString("m_id");
                    if (m_id.equals(result_m_id)) {
                        jsonArray_out.put(jsonObject_given);
                    } else {
                        jsonArray_out.put(jsonObject);
                    }
                }

                // With no match, the result holds the same elements as the input, re-serialized.
                return jsonArray_out.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 删除数据
     */
    public static String deleteItem(String localjson, String m_id) {
        JSONArray jsonArray_out = new JSONArray();
        // An empty or null id gives null rather than the unchanged list.
        if (localjson != null && localjson.length() > 0 && !TextUtils.isEmpty(m_id)) {
            try {
                JSONArray jsonArray = new JSONArray(localjson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String result_m_id = jsonObject.getString("m_id");
                    // All elements carrying this id are dropped, not only the first.
                    if (!m_id.equals(result_m_id)) {
                        jsonArray_out.put(jsonObject);
                    }
                }
                return jsonArray_out.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 删除多项数据
     */
    public static String deleteManyItem(String localjson, List<String> m_ids) {
        JSONArray jsonArray_out = new JSONArray();
        if (localjson != null && localjson.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(localjson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String result_m_id = jsonObject.getString("m_id");
                    boolean is_equals = false;
                    // Linear scan of the id list per element, so the cost grows with elements
                    // times ids.
                    for (int j = 0; j < m_ids.size(); j++) {
                        if (m_ids.get(j).equals(result_m_id)) {
                            is_equals = true;
                            break;
                        }
                    }
                    if (!is_equals) {
                        jsonArray_out.put(jsonObject);
                    }
                }

                return jsonArray_out.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
