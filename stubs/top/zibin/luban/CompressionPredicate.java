// Stand-in for Luban (top.zibin.luban): decides whether an image is compressed at all.
package top.zibin.luban;

public interface CompressionPredicate {
    /** false hands the file on as it is. */
    boolean apply(String path);
}
