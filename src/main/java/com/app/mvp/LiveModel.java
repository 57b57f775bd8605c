package com.app.mvp;

/**
 * The live beauty model as the live presenters hand it out.
 */
public class LiveModel extends com.app.beauty.LiveModel {
}
