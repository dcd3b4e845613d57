// A small stand-in for Luban's CompressionPredicate, written from the app's callers.
package top.zibin.luban;

public interface CompressionPredicate {
    /** False hands the file on uncompressed. */
    boolean apply(String path);
}
