package com.app.svga;

public class AutoSvgaImageView {
}
