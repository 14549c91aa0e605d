// Stand-in for the Baidu Navigation SDK's BNOuterTTSPlayerCallback: an outside speech player (none is used here).
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {
}
