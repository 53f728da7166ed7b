/* Stand-in for Luban (top.zibin.luban): false for a path leaves that image as it is. */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
