package com.app.iview;

public interface LoginView extends BaseView {
}
