package com.app.model.protocol;

import com.app.model.protocol.bean.CallRecord;
import java.util.List;

/**
 * One page of call records. Null dialogs on the held list ask for the first page.
 */
public class CallRecordListP extends ListProtocol {
    private List<CallRecord> dialogs;
    private String operateType;

    public List<CallRecord> getDialogs() {
        return dialogs;
    }

    public void setDialogs(List<CallRecord> dialogs) {
        this.dialogs = dialogs;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }
}
