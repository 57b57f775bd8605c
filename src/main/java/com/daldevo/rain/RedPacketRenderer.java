/*
 * Draws falling red packets and ribbons on its own thread into a TextureView's surface, and
 * answers hit tests from the UI thread. As the view's SurfaceTextureListener it receives the
 * surface and its size, and run blocks on lock until a surface arrives. renderLoop then lays out
 * 200 packets, each followed by a ribbon, and redraws every frame, moving items by elapsed time
 * and stepping hit items through burst and explosion images. Items live in a copy-on-write list so
 * hitTest and markHit can read them while the loop draws. The thread ends when shutdown sets
 * stopped; the loop itself calls shutdown once nothing is left on screen.
 */
package com.daldevo.rain;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.daldevo.R;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RedPacketRenderer extends Thread implements TextureView.SurfaceTextureListener {
    /**
     * Guards surfaceTexture and the wake-up of run: run waits on it, and the surface callbacks and
     * shutdown notify it.
     */
    private final Object lock = new Object();
    private RenderListener callback;
    private SurfaceTexture surfaceTexture;
    private Resources resources;
    private Bitmap baseBitmap;
    /**
     * Volatile because shutdown sets it from another thread while the render loop polls it every
     * frame.
     */
    private volatile boolean stopped;
    /**
     * Static, so it is shared by every renderer instance; renderLoop recomputes it from the base
     * bitmap height.
     */
    private static int fallSpeed = 100;
    private int viewWidth;
    private int viewHeight;
    /**
     * Number of packets; each adds one ribbon, so the list holds twice this many items.
     */
    private int itemCount = 200;
    private Map<Integer, Bitmap> bitmapCache = new ConcurrentHashMap<>();
    private List<RedPacketItem> items = new CopyOnWriteArrayList<>();
    private Random random = new Random();
    private Paint bitmapPaint;
    private Paint textPaint;
    /**
     * Item in mode 4, drawn after all others so it sits on top; cleared when its animation ends.
     */
    private RedPacketItem focusedItem;
    private RedPacketReward reward;
    private boolean hasDrawnItems;

    public RedPacketRenderer(Resources resources) {
        super("TextureViewCanvas Renderer");
        this.resources = resources;
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Base packet image whose size drives the layout and speed values in renderLoop and the
        // hit box in hitTest.
        baseBitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_redpacket_1);
    }

    public void setCallback(RenderListener aListener) {
        this.callback = aListener;
    }

    /**
     * Reports onStarted from this thread before waiting. Each outer pass blocks until a surface is
     * set or stopped is true, then runs renderLoop. If the loop exits without stopping, for
     * example after lockCanvas fails, the thread waits for a surface again and lays the items out
     * anew. An interrupt while waiting ends the thread with a RuntimeException.
     */
    @Override
    public void run() {
        SurfaceTexture local;
        if (callback != null) {
            callback.onStarted();
        }
        stopped = false;
        while (!stopped) {
            synchronized (lock) {
                while (!stopped && surfaceTexture == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ie) {
                        throw new RuntimeException(ie);
                    }
                }
                if (stopped) {
                    break;
                }
                local = surfaceTexture;
            }
            Log.d("RedPacketRender", "Got surfaceTexture=" + local);

            renderLoop();
        }
        Log.d("RedPacketRender", "Renderer thread exiting");
    }

    /**
     * Lays out a fresh set of items for the current view size, then draws frames until stopped;
     * the values computed here are not updated by later size changes.
     */
    private void renderLoop() {
        Surface surface;
        synchronized (lock) {
            if (surfaceTexture == null) {
                Log.d("RedPacketRender", "ST null on entry");
                return;
            }
            surface = new Surface(surfaceTexture);
        }

        items.clear();
        // Scales speed to the bitmap, so a 325-pixel-tall packet gives 10. The explosion and burst
        // sizes scale the same way, and their halved differences are offsets that center a larger
        // image over a packet: with a 230-wide packet, flyBoomLeft is 368 and flyBoomRight is (368
        // - 230) / 2 = 69.
        fallSpeed = (int) (10 * baseBitmap.getHeight() / 325f);
        int explodedBoomWidth = 750 * baseBitmap.getWidth() / 230;
        int explodedBoomHeight = 1400 * baseBitmap.getHeight() / 250;
        int explodedBoomLeft = -(explodedBoomWidth - baseBitmap.getWidth()) / 2;
        int explodedBoomTop = -(explodedBoomHeight - baseBitmap.getHeight()) / 2;
        // Screen position that centers the explosion image in the view.
        int explodedBoomX = (viewWidth - explodedBoomWidth) / 2;
        int explodedBoomY = (viewHeight - explodedBoomHeight) / 2;

        float displayDensity = resources.getDisplayMetrics().density;
        int packetStartWidth = (viewWidth - baseBitmap.getWidth());
        int ribbonWidth = viewWidth - 35 * baseBitmap.getWidth() / 230;
        int leftY = 16 * packetStartWidth / 30;
        int leftY2 = 7 * packetStartWidth / 30;
        int rightY = 5 * packetStartWidth / 6;
        // An item whose y is at or above minus one packet height lies wholly above the top and is
        // skipped when drawing.
        int minX = -baseBitmap.getHeight();
        int minY = 7 * baseBitmap.getHeight() / 10;
        int maxY = viewHeight;
        int flyBoomLeft = (368 * baseBitmap.getWidth()) / 230;
        int flyBoomTop = 400 * baseBitmap.getHeight() / 250;

        int flyBoomRight = (flyBoomLeft - baseBitmap.getWidth()) / 2;
        int flyBoomDown = (flyBoomTop - baseBitmap.getHeight()) / 2;
        // Horizontal jitter bound, never negative: a 1080-wide view and a 230-wide packet give
        // (850 - 690) / 6 = 26, so lastX is drawn from -26 to 26.
        int randomChange = Math.max(0, (packetStartWidth - baseBitmap.getWidth() * 3) / 6);
        int lastX = 0;
        // Packet i starts maxY * i / 10 above minY, so rows are a tenth of a screen apart and 200
        // of them span twenty screen heights. i % 5 picks one of five columns, with cases 2 to 4
        // dropped a further ninth of the screen. The first five packets get no jitter.
        for (int i = 0; i < itemCount; i++) {
            if (i >= 5) {
                lastX = random.nextInt(randomChange * 2 + 1) - randomChange;
            }
            RedPacketItem item;
            switch (i % 5) {
                case 1:
                    item = new RedPacketItem(packetStartWidth - baseBitmap.getWidth() / 2, minY - maxY * i / 10 + lastX);
                    break;
                case 2:
                    item = new RedPacketItem(baseBitmap.getWidth() / 2, minY - maxY * i / 10 + maxY / 9 + lastX);
                    break;
                case 3:
                    item = new RedPacketItem(baseBitmap.getWidth() + lastX, minY - maxY * i / 10 + maxY / 9 + lastX);
                    break;
                case 4:
                    item = new RedPacketItem(packetStartWidth - 2 * baseBitmap.getWidth(), minY - maxY * i / 10 + maxY / 9 + lastX);
                    break;
                default:
                    item = new RedPacketItem(leftY, minY - maxY * i / 10 + lastX);
                    break;
            }
            item.setImageId(RedPacketResources.randomIconId());
            item.setIndex(i);
            item.setMode(RedPacketItem.iconIds[random.nextInt(RedPacketItem.iconIds.length)]);
            items.add(item);
            // ribbon falling alongside each packet
            item = new RedPacketItem((int) (ribbonWidth * random.nextFloat()), minY - maxY * i / 10 - random.nextInt(100));
            item.setImageId(RedPacketResources.randomRibbonId());
            // Mode 5 gives ribbons the 0.91 fall factor in the draw loop.
            item.setMode(5);
            items.add(item);
        }
        // st holds the previous frame's start time; zero marks the first frame.
        long st = 0;
        long now;
        while (!stopped) {
            now = System.nanoTime();
            Canvas canvas = null;
            try {
                // A failed or null lockCanvas ends this pass; run then waits for a surface again
                // unless stopped.
                canvas = surface.lockCanvas(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (canvas == null) {
                Log.d("RedPacketRender", "lockCanvas() failed");
                break;
            }
            long t;
            try {
                if (canvas.getWidth() != viewWidth ||
                        canvas.getHeight() != viewHeight) {
                    Log.d("RedPacketRender", "WEIRD: width/height mismatch");
                }
                // Clears the whole canvas to transparent so earlier frames do not remain under the
                // new one.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                t = System.nanoTime();
                int distance = 0;
                // Distance scales with elapsed milliseconds: at fallSpeed 10, a 16 ms frame moves
                // 16 * 10 / 10 = 16 pixels. The first frame uses fallSpeed itself.
                if (st == 0) {
                    distance = fallSpeed;
                } else {
                    distance = Math.round(((t - st) / 1000000f) * fallSpeed / 10);
                }
                boolean hasItem = false;
                for (RedPacketItem item : items) {
                    item.moveY(distance);
                    int x = item.moveX(0);
                    int y = 0;
                    // Each kind falls at its own fraction of the distance, so ribbons and the
                    // packet modes move at different speeds; y is the position after this move.
                    if (item.getKind() == 5) {
                        y = item.moveY((int) (distance * 0.91f));
                    } else if (item.getKind() == 11) {
                        y = item.moveY((int) (distance * 0.61f));
                    } else if (item.getKind() == 12) {
                        y = item.moveY((int) (distance * 0.5f));
                    } else if (item.getKind() == 13) {
                        y = item.moveY((int) (distance * 0.75f));
                    } else {
                        y = item.moveY((int) (distance * 0.55f));
                    }
                    // Off-screen items are neither aged nor drawn, and they do not count toward
                    // hasItem.
                    if (y <= minX || y >= viewHeight) {
                        continue;
                    }
                    int at = item.advanceAge(1) - 1;
                    boolean needDraw = true;
                    // kind 2: just hit, 3: bursting, 4: reward explosion
                    switch (item.getKind()) {
                        case 2:
                            // Swaps in the default icon when at is 0, and moves the item to mode 3
                            // once at passes 60.
                            if (at == 0) {
                                item.setImageId(RedPacketResources.defaultIconId);
                            }
                            if (at > 60) {
                                item.setMode(3);
                            }
                            break;
                        case 3:
                            // Each boom image shows for ten frames. After all 13 images, which is
                            // 130 frames, the item is pushed 5000 pixels down and out of view.
                            // When at is 0 it is shifted up and left by flyBoomRight and
                            // flyBoomDown so the larger image stays centered on the packet.
                            int frame = (int) (at / 10f);
                            if ((frame) < RedPacketResources.boomFrames.length) {
                                item.setImageId(RedPacketResources.boomFrames[frame]);
                                if (at == 0) {
                                    x = item.moveX(-flyBoomRight);
                                    y = item.moveY(-flyBoomDown);
                                }
                            } else {
                                item.moveY(5000);
                            }
                            break;
                        case 4: {
                            // Moves back up by this frame's distance. Over the first (13 - 2) * 10
                            // = 110 frames, x1 then ramps from 0 to 1, pulling the item a growing
                            // share of the way toward the view-centered explosion spot.
                            y = item.moveY(-distance);

                            float f = 1f * at;
                            int frames = (int) (f / 10f);
                            if (frames < RedPacketResources.explodeFrames.length) {
                                int nseq = RedPacketResources.explodeFrames[frames];
                                item.setImageId(nseq);
                                float x1 = Math.min(1, f / ((RedPacketResources.explodeFrames.length - 2) * 10));
                                if (at == 0) {
                                    x = item.moveX(explodedBoomLeft);
                                    y = item.moveY(explodedBoomTop);
                                } else {
                                    x = item.moveX((int) (x1 * (explodedBoomX - x)));
                                    y = item.moveY((int) (x1 * (explodedBoomY - y)));
                                }
                            } else {
                                // After the explode frames, the fade frames repeat in a cycle.
                                frames -= RedPacketResources.explodeFrames.length;
                                item.setImageId(RedPacketResources.fadeFrames[frames % RedPacketResources.fadeFrames.length]);
                            }
                            focusedItem = item;
                            // After 13 * 10 + 500 = 630 frames the item is moved away and both
                            // focus and reward are cleared, which ends the overlay drawing.
                            if (f > RedPacketResources.explodeFrames.length * 10 + 500) {
                                item.moveY(5000);
                                focusedItem = null;
                                reward = null;
                            }
                            hasDrawnItems = false;
                            // Not drawn here; it is drawn after the loop as focusedItem, on top of
                            // the rest.
                            needDraw = false;
                        }
                        break;
                    }
                    if (needDraw) {
                        canvas.drawBitmap(getBitmap(item.getImageId()), x, y, bitmapPaint);
                        hasItem = true;
                    }
                }
                // hasItem counts only items drawn in this frame; a focused item below also keeps
                // the loop alive.
                hasDrawnItems = hasItem;

                // draw selected item
                if (focusedItem != null) {
                    int x = focusedItem.moveX(0);
                    int y = focusedItem.moveY(0);
                    canvas.drawBitmap(getBitmap(focusedItem.getImageId()), x, y, bitmapPaint);
                    // The reward text is drawn only while the focused item shows one of the
                    // matching boom images and a reward is set. The label is centered at cx. The
                    // name ends at cx and the amount starts there, both one text line below the
                    // label.
                    if (RedPacketResources.isBoomFrame(focusedItem.getImageId()) && reward != null) {
                        int cx = x + explodedBoomWidth / 2;
                        int cy = y + explodedBoomHeight / 4;
                        String name = this.reward.name == null ? "" : this.reward.name;
                        String num = " \u00D7" + this.reward.amount + "";
                        textPaint.setColor(0xFFEE91AA);
                        float ts = 22 * displayDensity;
                        textPaint.setTextSize(ts);
                        float fv = 1f * (cx - textPaint.measureText("获得") / 2);
                        float fy = 1f * cy;
                        canvas.drawText("获得", fv, fy, textPaint);

                        textPaint.setColor(0xFFFEF5AE);
                        ts = 28 * displayDensity;
                        textPaint.setTextSize(ts);
                        canvas.drawText(name, 1f * (cx - textPaint.measureText(name)), fy + (textPaint.descent() - textPaint.ascent()) * 1, textPaint);

                        textPaint.setColor(Color.WHITE);
                        ts = 28 * displayDensity;
                        textPaint.setTextSize(ts);
                        canvas.drawText(num, 1f * cx, fy + (textPaint.descent() - textPaint.ascent()) * 1, textPaint);

                    }
                    hasItem = true;
                }
                // When nothing was drawn, the rain is over: the list is emptied and shutdown stops
                // the thread and reports onStopped(true).
                if (!hasItem) {
                    items.clear();
                    shutdown();
                }
            } finally {
                try {
                    // Posting runs even if drawing threw; an IllegalArgumentException here ends
                    // the pass.
                    surface.unlockCanvasAndPost(canvas);
                } catch (IllegalArgumentException e) {
                    break;
                }
            }

            // Sleeps out the rest of a 10 ms frame budget: a frame that took 4 ms sleeps 6, and
            // one over 10 ms does not sleep.
            long sl = 10 - (System.nanoTime() - now) / 1000000;
            if (sl > 0) {
                SystemClock.sleep(sl);
            }
            // The next frame's distance is measured from this frame's draw start.
            st = t;
        }

        // Releases the surface and drops the items and cached bitmaps once the loop ends.
        surface.release();
        items.clear();
        bitmapCache.clear();
    }

    /**
     * Decodes each resource id once and reuses it from the concurrent cache on later frames.
     */
    private Bitmap getBitmap(int aId) {
        Bitmap bitmap = null;
        if (bitmapCache.containsKey(aId)) {
            bitmap = bitmapCache.get(aId);
        } else {
            bitmap = BitmapFactory.decodeResource(resources, aId);
            bitmapCache.put(aId, bitmap);
        }
        return bitmap;
    }

    /**
     * Called from the UI thread. It returns the index of the first active item whose box, sized
     * like the base bitmap, contains the point, and sets that item to mode 2. It returns -1 when
     * stopped, before layout, or on a miss.
     */
    public int hitTest(int aX, int aY) {
        if (stopped || baseBitmap == null || items.size() <= 0) {
            return -1;
        }
        for (RedPacketItem item : items) {
            if (item.isActive() && item.contains(aX, aY, baseBitmap.getWidth(), baseBitmap.getHeight())) {
                item.setMode(2);
                return item.getIndex();
            }
        }
        return -1;
    }

    /**
     * Sets the packet with this index to mode 3; an index with no match is ignored.
     */
    public void markHit(int aIndex) {
        RedPacketItem item = findItem(aIndex);
        if (item != null) {
            item.setMode(3);
        }
    }

    /**
     * Tries position aIndex * 2 first, and falls back to a linear scan when that slot is out of
     * range or holds another index.
     */
    private RedPacketItem findItem(int aIndex) {
        RedPacketItem item = null;
        // each packet is followed by its ribbon in the list
        int position = aIndex * 2;
        if (items.size() > position) {
            item = items.get(position);
        }
        if (item == null || item.getIndex() != aIndex) {
            for (RedPacketItem t : items) {
                if (t.getIndex() == aIndex) {
                    return t;
                }
            }
        }
        return item;
    }

    /**
     * Sets stopped under the lock and wakes run if it is waiting for a surface. The callback runs
     * on the caller's thread and always passes true.
     */
    public void shutdown() {
        synchronized (lock) {
            stopped = true;
            lock.notify();
        }
        if (callback != null) {
            callback.onStopped(true);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        synchronized (lock) {
            surfaceTexture = st;
            lock.notify();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        synchronized (lock) {
            surfaceTexture = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }

    /**
     * onStarted fires on the renderer thread as it begins; onStopped is called from shutdown.
     */
    public interface RenderListener {
        void onStarted();

        void onStopped(boolean success);
    }


}
