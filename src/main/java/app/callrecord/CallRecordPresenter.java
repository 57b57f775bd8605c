/*
 * Loads paged call records through the call provider and keeps them in one list that the adapter
 * and the fragment read by position. listResult serves as both the request state passed to
 * getCallRecords and the last response stored from it, so loadMore continues from the previous
 * page. A refresh sets its dialogs to null, and the callback takes that as the signal to clear the
 * list before adding new records. Every response first ends the view's loading state. After that,
 * a success updates the records and reports emptiness, and an error shows a toast.
 */
package app.callrecord;

import com.app.controller.CallApi;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CallRecordListP;
import com.app.model.protocol.bean.CallRecord;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;

import java.util.ArrayList;
import java.util.List;

public class CallRecordPresenter extends BasePresenter2 {

    private CallRecordView view;
    private CallApi controller;
    private CallRecordListP listResult;
    private List<CallRecord> records;

    public CallRecordPresenter(CallRecordView view){
        this.view = view;
        listResult = new CallRecordListP();
        records = new ArrayList<>();
        controller = ServiceProvider.getCallProvider();
    }

    public void refresh(){
        // Null dialogs here is the marker the callback checks, so the refresh result replaces the
        // records instead of being appended.
        listResult.setDialogs(null);
        listResult.setOperateType("");
        controller.getCallRecords(listResult, callback);
    }

    public void loadMore(){
        // The last-page flag comes from the stored response, so no request is sent and only the
        // loading state is closed.
        if (listResult.isLastPaged()){
            view.requestDataFinish();
            return;
        }
        // The dialogs are left in place, so the callback appends the next page instead of clearing
        // the list.
        listResult.setOperateType("");
        controller.getCallRecords(listResult, callback);
    }

    public void callUser(User user, String type) {
        ServiceProvider.getChatProvider().call(user, type);
    }

    public CallRecordListP getListResult() {
        return listResult;
    }

    public void startCall(int position) {
        view.startCall(position);
    }

    public void openUserProfile(int position) {
        view.openUserProfile(position);
    }

    public List<CallRecord> getRecords() {
        return records;
    }

    /**
     * Any position outside the list returns null, and callers must handle that.
     */
    public CallRecord getRecord(int position){
        if (position >= 0 && position < records.size()){
            return records.get(position);
        } else return null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    private RequestDataCallback callback = new RequestDataCallback<CallRecordListP>(){

        @Override
        public void dataCallback(CallRecordListP result) {
            handleResult(result);
        }

        public void handleResult(CallRecordListP result) {
            // This runs before the result is checked, so the loading indicator stops even when the
            // response fails.
            view.requestDataFinish();
            if (checkCallbackData(result, true)){
                if (result.getError() == 0){
                    // No dialogs on the previous result means a refresh: drop the old records
                    if (listResult.getDialogs() == null){
                        records.clear();
                    }
                    // The response becomes the paging state for the next loadMore call.
                    listResult = result;
                    if (result.getDialogs() != null){
                        records.addAll(result.getDialogs());
                    }
                    // This is called after the list changes, and the fragment's showEmptyState
                    // also redraws the adapter.
                    view.showEmptyState(records.isEmpty());
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        }
    };
}
