package com.app.base;

public interface BaseView extends com.app.view.BaseView {
}
