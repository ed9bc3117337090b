package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * A TextureView that plays the GIF of its gifSource attribute while it is attached to a window.
 */
public class GifTextureView extends TextureView {
    private final int mGifSource;
    RenderState mRenderState;
    /**
     * The newest frame: drawn when it arrives, or as soon as the surface is available.
     */
    Bitmap mFrame;

    public GifTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifTextureView);
        mGifSource = a.getResourceId(R.styleable.GifTextureView_gifSource, 0);
        setOpaque(a.getBoolean(R.styleable.GifTextureView_isOpaque, true));
        a.recycle();
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                drawFrame();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                drawFrame();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mGifSource != 0) {
            mRenderState = new RenderState();
            mRenderState.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRenderState != null) {
            mRenderState.interrupt();
            mRenderState = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Shows a frame that the render thread has decoded; runs on the UI thread.
     */
    void onFrameRendered(Bitmap frame) {
        mFrame = frame;
        drawFrame();
    }

    private void drawFrame() {
        // lockCanvas gives null while the surface is not available.
        Canvas canvas = mFrame == null ? null : lockCanvas();
        if (canvas == null) return;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(mFrame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        unlockCanvasAndPost(canvas);
    }

    /**
     * Decodes the GIF frame by frame on a thread of its own and hands each frame to the UI thread.
     */
    class RenderState extends Thread implements GifDecoder.BitmapProvider {
        volatile Bitmap frame;

        @Override
        public void run() {
            StandardGifDecoder decoder = new StandardGifDecoder(this);
            try (InputStream in = getResources().openRawResource(mGifSource)) {
                if (decoder.read(in, in.available()) != GifDecoder.STATUS_OK) return;
            } catch (IOException e) {
                return;
            }
            try {
                while (!isInterrupted()) {
                    decoder.advance();
                    frame = decoder.getNextFrame();
                    post(new GifTextureViewUpdater(this, GifTextureView.this));
                    Thread.sleep(decoder.getNextDelay());
                }
            } catch (InterruptedException ignored) {
                // detached from the window
            }
        }

        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
            // the view may still be showing it
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
