/*
 * Gives the preview package its own picture-preview type, with no state of its own.
 */
package com.app.preview;

import com.app.model.protocol.bean.Album;

import java.util.List;

/** Another name for com.app.runtime.AppRuntime. */
public class AppRuntime extends com.app.runtime.AppRuntime {
    /**
     * Hands all four values unchanged to the parent.
     */
    public AppRuntime(int userId, String from, int position, List<Album> albums) {
        super(userId, from, position, albums);
    }
}
