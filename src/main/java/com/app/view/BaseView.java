/*
 * Adds nothing to com.app.iview.BaseView; it only offers that interface under this package.
 */
package com.app.view;

public interface BaseView extends com.app.iview.BaseView {
}
