// Stand-in for Luban (not served by any registry here): decides whether a path is compressed (false passes the file through unchanged).
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
