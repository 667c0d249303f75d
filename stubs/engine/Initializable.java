// Stand-in for Glide's Initializable: a resource readied before it is first used.
package engine;

public interface Initializable {
    void initialize();
}
