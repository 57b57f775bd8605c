/*
 * Answer holding a list of Televisions beans, plus the error part and user_id inherited from
 * BaseProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Televisions;

import java.util.List;

public class TelevisionsListP extends BaseProtocol {
    private List<Televisions> televisions;

    public List<Televisions> getTelevisions() {
        return televisions;
    }

    public void setTelevisions(List<Televisions> televisions) {
        this.televisions = televisions;
    }
}
