/*
 * Callback through which the real-name presenter hands the fetched ID card status to its view.
 */
package kiwi.aliverify;

import com.app.model.protocol.bean.UploadIdCard;
import com.app.view.BaseView;

public interface AliRealNameViewKiwi extends BaseView {
    void onIdCardResult(UploadIdCard idCard);
}
