/*
 * Drives the audio-tag screen: it fetches the "audio_tag" option set, hands out random tag texts
 * from it, and turns a finished recording into a saved audio tag. loadOptions stores the options
 * in userOptions, which pickRandomOption and getUserOptions read later. A recording goes through
 * uploadAudio, which uploads the file on a new thread, writes the resulting url and duration into
 * pendingUploadParams, and then calls submitAudioTag to send those params. Results reach the view
 * through AudioTagView callbacks and the BaseView progress and toast methods.
 */
package app.subinfo.audiotag;

import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.thread.ThreadPoolManager;
import com.app.util.MLog;
import com.app.util.Util;

import java.util.Hashtable;

import k.i.w.i.m.editinfo.R;

public class AudioTagPresenter extends BasePresenter2 {

    private AudioTagView view;
    private ApiService dataManager;

    /**
     * Stays null until an error-free options response arrives; pickRandomOption treats null as
     * having no options.
     */
    private UserOptionP userOptions;
    /**
     * Written by uploadAudio and sent as-is by submitAudioTag, so a submit is only complete after
     * the upload has put audio_oss_url and audio_duration here.
     */
    private Hashtable<String, String> pendingUploadParams = new Hashtable<>();

    public AudioTagPresenter(AudioTagView view) {
        this.view = view;
        if (dataManager == null) {
            dataManager = ServiceProvider.getBadgeProvider();
        }
    }

    @Override public BaseView getIView() {
        return view;
    }

    public void loadOptions() {
        RequestDataCallback dataCallback = new RequestDataCallback<UserOptionP>() {
            @Override public void dataCallback(UserOptionP result) {
                // Responses rejected by checkResponse stop here; only an error-free one replaces
                // the stored options and tells the view.
                if (!checkResponse(result, false)) {
                    return;
                }
                if (result.isErrorNone()) {
                    userOptions = result;
                    view.getOptionSuccess();
                }
            }
        };
        dataManager.fetchUserOption("audio_tag", dataCallback);
    }

    public void submitAudioTag() {
        RequestDataCallback dataCallback = new RequestDataCallback<User>() {
            @Override public void dataCallback(User result) {
                if (!checkResponse(result, false)) {
                    return;
                }
                // Progress is hidden before branching, so both the success and the failure path
                // end the loading state.
                view.requestDataFinish();
                if (result.isErrorNone()) {
                    view.finishWithMessage(result.getError_reason());
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        };
        dataManager.fetchUserByParams(pendingUploadParams, dataCallback);
    }

    // Uploads the recording off the main thread, then submits its url and duration in seconds
    public void uploadAudio(final String audioPath, final long audioDuration) {
        view.showProgress(R.string.loading, false, true);
        Thread uploadThread = new Thread(new Runnable() {
            @Override public void run() {
                String path = ServiceProvider.getUserProvider().getWebAddress(audioPath, "user");
                // An empty address counts as a failed upload; the view work is posted to the main
                // executor because this code runs on the upload thread.
                if (TextUtils.isEmpty(path)) {
                    MLog.i("alexlin", "阿里云上传失败");
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.hideProgress();
                            view.showToast("上传失败");
                        }
                    });
                    return;
                }
                pendingUploadParams.put("audio_oss_url", path);
                // Milliseconds become whole seconds by integer division, so 4500 ms is sent as
                // "4".
                pendingUploadParams.put("audio_duration", audioDuration / 1000 + "");
                submitAudioTag();
            }
        });
        uploadThread.start();
    }

    public String pickRandomOption() {
        if (userOptions == null || userOptions.getAudio_tag_options() == null
                || userOptions.getAudio_tag_options().isEmpty()) {
            // Missing or empty options give an empty tag text.
            return "";
        }
        // Picks an index bounded by 0 and size minus one, so for three options the bounds are 0
        // and 2.
        int optionIndex =
                Util.getRandomInt(0, userOptions.getAudio_tag_options().size() - 1);
        return (String) userOptions.getAudio_tag_options().get(optionIndex);
    }

    public UserOptionP getUserOptions() {
        return userOptions;
    }
}
