/*
 * Server answer holding plain string options as a list, null until set.
 */
package com.app.model.protocol;

import java.util.List;

public class CommentOptionListP extends BaseProtocol {
    private List<String> options;

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
