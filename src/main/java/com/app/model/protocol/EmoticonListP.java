/*
 * Server answer holding a list of EmoticonImage beans. The setter keeps the given list reference,
 * so the caller and this object share one list.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.EmoticonImage;
import java.util.List;

public class EmoticonListP extends BaseProtocol {
    private List<EmoticonImage> emoticons;

    public List<EmoticonImage> getEmoticons() {
        return emoticons;
    }

    public void setEmoticons(List<EmoticonImage> emoticons) {
        this.emoticons = emoticons;
    }
}
