/*
 * Serializable holder for a public Numberbean list, null until a caller assigns it.
 */
package qi.saoma.com.newbarcodereader.bean;

import java.io.Serializable;
import java.util.List;

public class Info implements Serializable {

    public List<Numberbean> mlist;
}
