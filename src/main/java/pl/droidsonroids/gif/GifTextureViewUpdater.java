/*
 * Runnable that hands the render state's current frame to the texture view's onFrameRendered
 * callback when it runs.
 */
package pl.droidsonroids.gif;

class GifTextureViewUpdater implements Runnable {
    final GifTextureView textureView;
    final GifTextureView.RenderState state;

    GifTextureViewUpdater(GifTextureView.RenderState state, GifTextureView textureView) {
        this.state = state;
        this.textureView = textureView;
    }

    @Override
    public void run() {
        // Reads state.frame when run executes, not when constructed, so the callback receives the
        // latest frame.
        textureView.onFrameRendered(state.frame);
    }
}
