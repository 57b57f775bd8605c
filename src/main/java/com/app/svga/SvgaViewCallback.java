package com.app.svga;

public interface SvgaViewCallback {
}
