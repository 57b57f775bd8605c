package com.daldevo;

import com.app.model.protocol.bean.RedPacket;
import com.app.view.BaseView;

public interface DaldeVoCallback extends BaseView {

    void onRedPacketResult(RedPacket redPacket);
}
