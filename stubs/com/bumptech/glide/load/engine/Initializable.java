// Stand-in for Glide's Initializable: a resource readied before it is first used.
package com.bumptech.glide.load.engine;

public interface Initializable {
    void initialize();
}
