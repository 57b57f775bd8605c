/*
 * Nearby view that also receives taps on user cells by position.
 */
package k.i.w.i.m.nearby;

/** 视频交友宫格视图层 */
public interface P2pNearbyView extends NearbyView {

    void onUserClick(int position);
}
