/*
 * Callbacks the presenter drives for empty state and row taps by position.
 */
package app.callrecord;

import com.app.iview.BaseView;

public interface CallRecordView extends BaseView {

  void showEmptyState(boolean empty);

  void startCall(int position);

  void openUserProfile(int position);
}
