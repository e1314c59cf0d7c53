// Stand-in for Luban's CompressionPredicate (Luban is not served by any registry): which paths get compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
