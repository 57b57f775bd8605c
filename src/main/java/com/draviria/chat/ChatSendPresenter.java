package com.draviria.chat;

import android.text.TextUtils;

import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Image;
import com.app.presenter.BasePresenter2;
import com.app.thread.ThreadPoolManager;
import com.braletia.chatinput.R;
import com.braletia.chatinput.menu.KeyboardMenuItem;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A chat of many members (family, group square): its message list and sending (text, emoticon,
 * voice, pictures, games; files are uploaded first). Each chat makes its messages (newChat),
 * posts them to its endpoint (post) and shows the answer (onSent, onRefused).
 */
public abstract class ChatSendPresenter extends BasePresenter2 {
    protected final List<Chat> chatList = new ArrayList<>();
    protected final ReentrantLock listLock = new ReentrantLock();
    /** The upload folder of the chat's files. */
    private final String folder;

    protected ChatSendPresenter(String folder) {
        this.folder = folder;
    }

    /** A new message of this type from the user to this chat. */
    protected abstract Chat newChat(String type);

    protected abstract void post(Chat chat, RequestDataCallback<Chat> callback);

    /** The server accepted the message (result is its copy). */
    protected abstract void onSent(Chat chat, Chat result);

    /** The server refused the message; its reason is shown after. */
    protected abstract void onRefused(Chat chat);

    public List<Chat> getChatList() {
        return chatList;
    }

    public ReentrantLock getListLock() {
        return listLock;
    }

    public Chat getChat(int position) {
        return position >= 0 && position < chatList.size() ? chatList.get(position) : null;
    }

    public void sendMessage(String content, int top) {
        sendMessage(content, top, "");
    }

    /** top 1 sends the message pinned to the top (paid); atIds are the mentioned users ("12,34"). */
    public void sendMessage(String content, int top, String atIds) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return;
        }
        Chat chat = newChat("text");
        chat.setContent(content);
        chat.setTop(top);
        chat.setAt_ids(atIds);
        send(chat);
    }

    public void sendEmoticon(EmoticonImage image) {
        Chat chat = newChat("image");
        Image picture = new Image();
        picture.setBig_url(image.getImage_url());
        picture.setPreview_url(image.getImage_url());
        chat.setImage(picture);
        send(chat);
    }

    /** duration in milliseconds. */
    public void sendVoice(String path, long duration) {
        uploadAndSend("audio", path, (int) (duration / 1000), null);
    }

    public void sendImages(List<LocalMedia> medias) {
        for (LocalMedia media : medias) {
            uploadAndSend("image", TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath(), 0, null);
        }
    }

    /** A camera picture; size is "WxH". */
    public void sendImage(String path, String size) {
        uploadAndSend("image", path, 0, size);
    }

    /** "game/finger" or "game/dice": the server throws the result. */
    public void sendGame(String game) {
        send(newChat(TextUtils.equals(game, "game/dice") ? "game_dice" : "game_finger"));
    }

    public List<KeyboardMenuItem> getMenuItems() {
        List<KeyboardMenuItem> items = mediaMenuItems();
        items.add(new KeyboardMenuItem("guessing_game", "猜拳", R.mipmap.icon_chat_menu_finger));
        items.add(new KeyboardMenuItem("dice", "骰子", R.mipmap.icon_chat_menu_dice));
        return items;
    }

    /** The menu entries of every chat's input (the 1v1 chat's too): pictures, photos, gifts, red packets. */
    public static List<KeyboardMenuItem> mediaMenuItems() {
        List<KeyboardMenuItem> items = new ArrayList<>();
        items.add(new KeyboardMenuItem("image", "图片", R.mipmap.icon_chat_menu_image));
        items.add(new KeyboardMenuItem("camera", "拍摄", R.mipmap.icon_chat_menu_camera));
        items.add(new KeyboardMenuItem("gift", "礼物", R.mipmap.icon_chat_menu_gift));
        items.add(new KeyboardMenuItem("send_redpacket", "红包", R.mipmap.icon_chat_menu_redpacket));
        return items;
    }

    private void uploadAndSend(final String type, final String path, final int duration, final String size) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String url = ServiceProvider.getUserProvider().getWebAddress(path, folder);
                ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(url)) {
                            showToast("发送失败");
                            return;
                        }
                        Chat chat = newChat(type);
                        if ("audio".equals(type)) {
                            chat.setAudio_url(url);
                            chat.setDuration(duration);
                        } else {
                            Image picture = new Image();
                            picture.setBig_url(url);
                            picture.setPreview_url(url);
                            picture.setLocal_url(path);
                            chat.setImage(picture);
                            chat.setContent(size);
                        }
                        send(chat);
                    }
                });
            }
        });
    }

    protected void send(final Chat chat) {
        post(chat, new RequestDataCallback<Chat>(this) {
            @Override
            public void dataCallback(Chat result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    onSent(chat, result);
                } else {
                    onRefused(chat);
                    showToast(result.getError_reason());
                }
            }
        });
    }
}
