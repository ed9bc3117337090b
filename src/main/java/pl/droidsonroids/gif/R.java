package pl.droidsonroids.gif;

public final class R {
    private R() {}

    public final static class attr {
        private attr() {}

        public final static int freezesAnimation = 2130837641;
        public final static int gifSource = 2130837643;
        public final static int isOpaque = 2130837659;
    }

    public final static class styleable {
        private styleable() {}

        public final static int GifTextureView_gifSource = 0;
        public final static int GifTextureView_isOpaque = 1;
        public final static int GifView_freezesAnimation = 0;
        public final static int[] GifTextureView = { attr.gifSource, attr.isOpaque };
        public final static int[] GifView = { attr.freezesAnimation };
    }
}
