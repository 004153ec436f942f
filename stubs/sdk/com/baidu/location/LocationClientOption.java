// Stand-in for Baidu location SDK (LocationClientOption): the options have no effect here.
package com.baidu.location;

public class LocationClientOption {
    public void setIsNeedAddress(boolean need) {
    }

    public void setScanSpan(int span) {
    }
}
