package com.app.base;

public interface BaseView extends com.app.iview.BaseView {
}
