package com.app.model.protocol;

/**
 * Alipay face verification: url opens the verification when it starts; status of the result:
 * 1 passed, 2 failed, anything else pending.
 */
public class AliverifyP extends BaseProtocol {
    private int status;
    private String url;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
