/*
 * Gives com.app.view.BaseView a name in this package and adds no methods.
 */
package com.app.mvp;

public interface BaseView extends com.app.view.BaseView {
}
