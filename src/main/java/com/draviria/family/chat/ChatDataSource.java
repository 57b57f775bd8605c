package com.draviria.family.chat;

import com.app.model.protocol.bean.Chat;

/**
 * Where the chat adapter reads its rows from.
 */
public interface ChatDataSource {
    Chat getChat(int position);
}
