// Stand-in for AndroidAutoSize (marker: this activity opts out of screen adaptation).
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
