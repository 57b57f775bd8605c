/*
 * Callbacks the verification presenter uses to report results, upload failures and progress.
 */
package app.belrito;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.RealPersonAuth;

public interface BelriToView extends BaseView {

    void showResult(RealPersonAuth result);
    void showUploadFailed();
    void showProgress(boolean show);
}
