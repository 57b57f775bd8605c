// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer.SVGAVideoEntity): a parsed SVGA animation.
// The stand-in parser's are of no frames: nothing is drawn.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final int frames;
    private final int fps;

    SVGAVideoEntity(int frames, int fps) {
        this.frames = frames;
        this.fps = fps;
    }

    public int getFrames() {
        return frames;
    }

    public int getFPS() {
        return fps;
    }
}
