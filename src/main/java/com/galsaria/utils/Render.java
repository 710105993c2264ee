package com.galsaria.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Static drawing state: one SpriteBatch, one y-down camera and one paint (alpha, red, green,
 * blue, each 0..255). The batch is opened lazily by the first draw call; a non-null
 * globalTexture means it is open, and ArcadeCanvas ends it after each phase.
 */
public class Render {
    public static SpriteBatch batch;
    public static OrthographicCamera camera;
    public static Rect src = new Rect();
    public static Rect dest = new Rect();

    public static int width;
    public static int height;
    public static int fullScreenWidth;
    public static int fullScreenHeight;
    public static int maxVertical;
    public static int currentVertical;
    public static int myFramerate;

    public static boolean tiltedCamera;
    public static float cameraTilt;
    public static float zoom = 1.0f;

    public static Texture globalTexture;

    // 1x1 white pixel, fillRect stretches it
    private static Texture whitePixel;
    private static int paintA = 255;
    private static int paintR = 255;
    private static int paintG = 255;
    private static int paintB = 255;

    public static final void initRender() {
        batch = new SpriteBatch();
        camera = new OrthographicCamera();
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(1, 1, 1, 1);
        pixmap.fill();
        whitePixel = new Texture(pixmap);
        pixmap.dispose();
        globalTexture = null;
        setARGB(255, 255, 255, 255);
    }

    public static final void setAlpha(int a) {
        paintA = clamp(a);
    }

    public static final void setARGB(int a, int r, int g, int b) {
        paintA = clamp(a);
        paintR = clamp(r);
        paintG = clamp(g);
        paintB = clamp(b);
    }

    /**
     * Covers the whole current virtual screen with the given colour; the paint stays as it was.
     */
    public static final void drawPaint(int a, int r, int g, int b) {
        open(whitePixel);
        batch.setColor(clamp(r) / 255f, clamp(g) / 255f, clamp(b) / 255f, clamp(a) / 255f);
        batch.draw(whitePixel, 0, 0, width, height);
    }

    /**
     * x, y, width and height, not right and bottom.
     */
    public static final void fillRect(int x, int y, int w, int h) {
        open(whitePixel);
        batch.setColor(paintR / 255f, paintG / 255f, paintB / 255f, paintA / 255f);
        batch.draw(whitePixel, x, y, w, h);
    }

    /**
     * Copies src of the texture onto dest, scaled. Only the paint's alpha applies; flip mirrors
     * horizontally.
     */
    public static final void drawBitmap(Texture texture, boolean flip) {
        open(texture);
        batch.setColor(1, 1, 1, paintA / 255f);
        batch.draw(texture, dest.left, dest.top, dest.right - dest.left, dest.bottom - dest.top,
                src.left, src.top, src.right - src.left, src.bottom - src.top, flip, true);
    }

    /**
     * Begins the batch with the current camera when it is closed.
     */
    static final void open(Texture texture) {
        if (globalTexture == null) {
            batch.setProjectionMatrix(camera.combined);
            batch.begin();
        }
        globalTexture = texture;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
