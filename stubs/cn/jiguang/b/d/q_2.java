// Stand-in for the JCore SDK under JPush (not served on Maven Central), as the tree's ConfigCallback names
// it: the callback of a config request, given its response code.
package cn.jiguang.b.d;

public interface q_2 {
    void a(int responseCode);
}
