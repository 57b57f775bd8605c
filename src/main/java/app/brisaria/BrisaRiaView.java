/*
 * View contract the presenter uses to pause playback on incoming calls.
 */
package app.brisaria;

import com.app.view.BaseView;

public interface BrisaRiaView extends BaseView {
    void pausePlayback();
}
