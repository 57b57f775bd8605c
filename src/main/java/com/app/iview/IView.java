/*
 * Extends BaseView and adds no members of its own.
 */
package com.app.iview;

public interface IView extends BaseView {
}
