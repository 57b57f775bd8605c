package com.app.model.protocol;

import java.io.Serializable;

/**
 * The error part every server answer carries. error is 0 when the request succeeded
 * (ERROR_NONE) and -1 for an error whose error_reason is meant for the user (ERROR_GENERAL);
 * error_code names the case more closely (-301, -401 ...) and error_url is a page that goes with it.
 */
public class CoreProtocol implements Serializable {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_GENERAL = -1;

    private int error = ERROR_NONE;
    private int error_code;
    private String error_reason;
    private String error_url;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public String getError_url() {
        return error_url;
    }

    public void setError_url(String error_url) {
        this.error_url = error_url;
    }

    public boolean isErrorNone() {
        return error == ERROR_NONE;
    }

    public boolean isSuccess() {
        return error == ERROR_NONE;
    }

    public boolean isGeneralError() {
        return error == ERROR_GENERAL;
    }
}
