package com.app.presenter;

/**
 * Presenter base the screens extend.
 */
public class BasePresenter2 extends BasePresenter {
}
