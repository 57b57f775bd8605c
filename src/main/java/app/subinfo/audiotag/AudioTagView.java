/*
 * Callbacks the audio-tag presenter uses to close the screen or show options.
 */
package app.subinfo.audiotag;

import com.app.iview.BaseView;

public interface AudioTagView extends BaseView {

    void finishWithMessage(String text);

    void getOptionSuccess();
}
