// Stand-in for AndroidAutoSize (me.jessyan.autosize.internal.CancelAdapt): marks an activity or fragment that
// screen-density adaptation leaves alone. No adaptation runs here, so the mark has no effect.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
