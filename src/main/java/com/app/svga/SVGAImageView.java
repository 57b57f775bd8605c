package com.app.svga;

public class SVGAImageView {
}
