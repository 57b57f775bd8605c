package com.daldevo;

import com.app.controller.CommonApi;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.RedPacket;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

public class DaldeVoPresenter extends BasePresenter2 {
    private CommonApi api;
    private DaldeVoCallback callback;
    private String redPacketId;

    public DaldeVoPresenter(DaldeVoCallback callback) {
        api = ServiceProvider.getUserProvider();
        this.callback = callback;
    }

    public void requestProtocol(){
        api.reportRedPacket(redPacketId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                BaseProtocol protocol = (BaseProtocol)object;
                handleProtocol(protocol);
            }
        });
    }

    public void requestRedPacket(){
        api.getRedPacket(redPacketId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                RedPacket redPacket = (RedPacket) object;
                handleRedPacket(redPacket);
            }
        });
    }

    public void handleProtocol(BaseProtocol protocol) {

    }
    public void handleRedPacket(RedPacket redPacket) {
        if(redPacket != null && redPacket.isSuccess()){
            callback.onRedPacketResult(redPacket);
        }else{
            callback.onRedPacketResult(null);
        }
    }

    @Override
    public BaseView getView() {
        return callback;
    }
    public void setRedPacketId(String id) {
        this.redPacketId = id;
    }


}
