// Stand-in for a third-party ad network's marker interface of the activities that show its ads.
package com.qq.e.base;

public interface IBase {
}
