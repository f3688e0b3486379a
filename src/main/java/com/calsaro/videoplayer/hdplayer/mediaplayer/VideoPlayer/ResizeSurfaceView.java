/*
 * Sizes a SurfaceView for a video by computing a width and height from bounds, the screen size,
 * the video size and a scale mode, then writing them into the view's layout params. computeLayout
 * holds the geometry for "Fit Screen", "Stretch" and other modes, plus a "100%" zoom baseline;
 * applyLayout applies its result and records it in lastWidth and lastHeight. zoom steps that last
 * size by 60 pixels and keeps a step only inside the bounds set by updateLimits, then
 * setZoomPercentage compares the kept size with the baseline. updateLimits must run before zoom,
 * since bounds start at -1 and reject every step.
 */
package com.calsaro.videoplayer.hdplayer.mediaplayer.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import unnamed.SurfaceSize;

public class ResizeSurfaceView extends SurfaceView {
    /**
     * Size last applied by applyLayout or a kept zoom step; -1 until the first applyLayout. zoom
     * steps from it and setZoomPercentage measures it.
     */
    public int lastHeight = -1;
    public int lastWidth = -1;
    /**
     * Zoom bounds from updateLimits; at -1 they reject every zoom step.
     */
    public int maxHeight = -1;
    public int maxWidth = -1;
    public int minHeight = -1;
    public int minWidth = -1;
    /**
     * Set by the first zoom in "Stretch" mode and never cleared here, so only that first step
     * starts from the stretched size, even when the step is rejected.
     */
    public boolean stretchApplied = false;
    public int zoomPercentage = -1;

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Records the result as the new zoom starting size. setFixedSize keeps the surface buffer at
     * video resolution while the view's layout size scales it.
     */
    public void applyLayout(float width, float height, int videoW, int videoH, String scaleMode) {
        SurfaceSize res = computeLayout(width, height, videoW, videoH, scaleMode, false);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = res.height;
        layoutParams.width = res.width;
        lastHeight = res.height;
        lastWidth = res.width;
        setLayoutParams(layoutParams);
        getHolder().setFixedSize(videoW, videoH);
        setVisibility(View.VISIBLE);
    }

    public final SurfaceSize computeFitSize(float width, float height, int videoW, int videoH) {
        // The "100%" baseline that zoom percentages compare against.
        return this.computeLayout(width, height, videoW, videoH, "100%", false);
    }

    public final float aspectRatio(int videoW, int videoH) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // The ratio flips with orientation: width over height on a portrait display, height over
        // width on a landscape one. A 1920x1080 video gives 1.778 in portrait and 0.5625 in
        // landscape; every formula below relies on this.
        return metrics.widthPixels < metrics.heightPixels ? ((float) videoW) / ((float) videoH) : ((float) videoH) / ((float) videoW);
    }

    public final SurfaceSize computeLayout(
            float maxWidth,
            float maxHeight,
            int videoW,
            int videoH,
            String scaleMode,
            boolean stretchWide
    ) {
        final SurfaceSize out = new SurfaceSize();

        // "100%" is the zoom baseline: laid out like "Fit Screen", then scaled down at the end.
        final boolean isZoomBaseline = (scaleMode == "100%");
        String mode = scaleMode;
        if (isZoomBaseline) {
            mode = "Fit Screen";
        }
        // A zero or negative video side returns out unchanged, without layout.
        if (videoW <= 0 || videoH <= 0) return out;

        final DisplayMetrics dm = getContext()
                .getResources().getDisplayMetrics();
        final int screenW = dm.widthPixels;
        final int screenH = dm.heightPixels;
        final int titleBar = (int) (getContext().getResources().getDisplayMetrics().density * 0.0F);

        final float ar = aspectRatio(videoW, videoH);

        // Stretch fills the screen; with stretchWide one side is rescaled by ar instead. On a
        // 2340x1080 landscape display a 1920x1080 video gets width 1080 / 0.5625 = 1920.
        if (mode == "Stretch") {
            out.height = screenH;
            out.width = screenW;
            if (stretchWide) {
                if (videoW > videoH) {
                    out.width = (int) (screenH / ar);
                } else {
                    out.height = (int) (screenW * ar);
                }
            }
        } else if (screenW < screenH) {
            // Portrait display, wide video: "Fit Screen" fits the width unless that overflows the
            // height. With 1080x2340 bounds and a 1920x1080 video, hL = 1080 / 1.778 = 607.5,
            // giving 1080x607. Other modes take the full screen height and overflow the width.
            if (videoW > videoH) {
                if (mode == "Fit Screen") {
                    float hL = maxWidth / ar;
                    if (hL > maxHeight) {
                        out.height = (int) maxHeight;
                        out.width = (int) (maxHeight * ar);
                    } else {
                        out.height = (int) hL;
                        out.width = (int) maxWidth;
                    }
                } else {
                    out.height = screenH;
                    out.width = (int) (screenH * ar);
                }
            } else if (videoW <= videoH) {
                // Portrait display, tall or square video: fit by height, falling back to width. A
                // 1080x1920 video in 1080x2340 bounds gives tempW = 1316.25, too wide, so
                // 1080x1920.
                if (mode == "Fit Screen") {
                    float tempW = maxHeight * ar;
                    if (tempW > maxWidth) {
                        out.height = (int) (maxWidth / ar);
                        out.width = (int) maxWidth;
                    } else {
                        out.height = (int) maxHeight;
                        out.width = (int) tempW;
                    }
                } else {
                    out.height = screenH;
                    out.width = (int) (screenH * ar);
                }
            }
        } else if (screenW > screenH) {
            // Landscape display; this branch uses the screen size, not the maxWidth and maxHeight
            // arguments. Here ar is height over width, so wL holds a height.
            if (videoW > videoH) {
                // Example: a 2340x1080 display with a 1920x1080 video gives wL = 1316.25, hL =
                // 1316 and hDiff = -236. "Fit Screen" fills the height then: 1920x1080.
                float wL = screenW * ar;
                int hL = (int) wL;
                int hDiff = screenH - hL;
                if (mode == "Fit Screen") {
                    if (wL <= videoH) {
                        out.height = screenH - titleBar;
                        out.width = (int) ((screenH - titleBar) / ar);
                    } else {
                        if (hL < screenH) {
                            out.height = hL;
                            out.width = screenW;
                        } else {
                            out.height = screenH - titleBar;
                            out.width = (int) ((screenH - titleBar) / ar);
                        }
                    }
                } else {
                    // Non-fit modes grow hL by 1.5 times the size of hDiff in either sign. In the
                    // example above: 1316 + 354 = 1670, and width 1670 / 0.5625 = 2968.
                    int stretchedH = (int) (hL + (hDiff < 0 ? -1 : 1) * 1.5 * hDiff);
                    out.height = stretchedH;
                    out.width = (int) (stretchedH / ar);
                }
            } else if (videoW < videoH) {
                // Tall video on a landscape display: "Fit Screen" fills the height, so 1080x1920
                // on 2340x1080 gives 607x1080; other modes fill the width and overflow the height,
                // giving 2340x4160.
                if (mode == "Fit Screen") {
                    out.height = screenH - titleBar;
                    out.width = (int) ((screenH - titleBar) / ar);
                } else {
                    out.height = (int) (screenW * ar);
                    out.width = screenW;
                }
            } else {
                // A square video becomes a square at full height.
                out.height = screenH - titleBar;
                out.width = out.height;
            }
        }

        // A square display matches none of the branches above, so only this step can change out.
        // The baseline shrinks the fit size: on a landscape display a wide 1920x1080 fit halves to
        // 960x540; on a portrait one the width becomes maxWidth / 1.5, so 720x405 for a 1080
        // width.
        if (isZoomBaseline) {
            if (videoW > videoH) {
                if (screenW > screenH) {
                    out.height = (int) ((out.width = out.width / 2) * ar);
                } else {
                    out.height = (int) ((out.width = (int) (maxWidth / 1.5)) / ar);
                }
            } else {
                if (screenW > screenH) {
                    out.width = (int) ((out.height = out.height / 2) / ar);
                } else {
                    out.width = (int) ((out.height = (int) (maxHeight / 1.5)) * ar);
                }
            }
        }

        return out;
    }

    /**
     * Sets zoom bounds from the screen and video size, along the same side that zoom steps by. On
     * a 2340x1080 landscape display, a 1920x1080 video gets width 640 to 7020 and height 360 to
     * 3948.
     */
    public void updateLimits(int videoW, int videoH) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int screenW = metrics.widthPixels;
        int screenH = metrics.heightPixels;
        float aspectRatio = aspectRatio(videoW, videoH);
        if (videoW > videoH) {
            if (screenW > screenH) {
                int widthLimit = screenW * 3;
                this.maxWidth = widthLimit;
                this.minWidth = videoW / 3;
                this.minHeight = (int) (this.minWidth * aspectRatio);
                this.maxHeight = (int) (widthLimit * aspectRatio);
                return;
            }
            // Wide video on a portrait display: bounds come from the height, up to 4 screen
            // heights.
            int heightLimit = screenH * 4;
            this.maxHeight = heightLimit;
            this.minHeight = videoH / 3;
            this.minWidth = (int) (this.minHeight * aspectRatio);
            this.maxWidth = (int) (heightLimit * aspectRatio);
        } else if (screenW <= screenH) {
            int widthLimit = screenW * 3;
            this.maxWidth = widthLimit;
            this.minWidth = videoW / 3;
            this.minHeight = (int) (this.minWidth / aspectRatio);
            this.maxHeight = (int) (widthLimit / aspectRatio);
        } else {
            int heightLimit = screenH * 4;
            this.maxHeight = heightLimit;
            this.minHeight = videoH / 3;
            this.minWidth = (int) (this.minHeight / aspectRatio);
            this.maxWidth = (int) (heightLimit / aspectRatio);
        }
    }

    public void zoom(float width, float height, int videoW, int videoH, String scaleMode, String direction) {
        float aspectRatio = aspectRatio(videoW, videoH);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int screenW = metrics.widthPixels;
        int screenH = metrics.heightPixels;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The first "Stretch" zoom starts from the stretched-wide size; every other step starts
        // from the last kept size.
        if (((scaleMode == "Stretch") && !this.stretchApplied)) {
            SurfaceSize stretched = computeLayout(width, height, videoW, videoH, "Stretch", true);
            layoutParams.height = stretched.height;
            layoutParams.width = stretched.width;
            this.stretchApplied = true;
        } else {
            layoutParams.height = this.lastHeight;
            layoutParams.width = this.lastWidth;
        }
        // Any direction other than "z_in" zooms out. Each step moves the video's longer side by 60
        // pixels and derives the other from ar: a 1920x1080 video at 1920 wide on a landscape
        // display steps in to 1980x1113.
        if ((direction == "z_in")) {
            if (videoW <= videoH) {
                layoutParams.height += 60;
                if (screenW > screenH) {
                    layoutParams.width = (int) (layoutParams.height / aspectRatio);
                } else {
                    layoutParams.width = (int) (layoutParams.height * aspectRatio);
                }
            } else {
                layoutParams.width += 60;
                if (screenW <= screenH) {
                    layoutParams.height = (int) (layoutParams.width / aspectRatio);
                } else {
                    layoutParams.height = (int) (layoutParams.width * aspectRatio);
                }
            }
        } else {
            if (videoW <= videoH) {
                layoutParams.height -= 60;
                if (screenW > screenH) {
                    layoutParams.width = (int) (layoutParams.height / aspectRatio);
                } else {
                    layoutParams.width = (int) (layoutParams.height * aspectRatio);
                }
            } else {
                layoutParams.width -= 60;
                if (screenW <= screenH) {
                    layoutParams.height = (int) (layoutParams.width / aspectRatio);
                } else {
                    layoutParams.height = (int) (layoutParams.width * aspectRatio);
                }
            }
        }
        int newHeight = layoutParams.height;
        // The step is kept only when both sides stay within the updateLimits bounds; otherwise
        // nothing is applied and the last size stands.
        if (newHeight <= this.maxHeight && newHeight >= this.minHeight) {
            int newWidth = layoutParams.width;
            if (newWidth <= this.maxWidth && newWidth >= this.minWidth) {
                // lastWidth and lastHeight must be updated before setZoomPercentage, which
                // measures them. For 1980 wide against a 960 baseline that gives 206.
                this.lastHeight = newHeight;
                this.lastWidth = newWidth;
                setZoomPercentage(width, height, videoW, videoH);
                setLayoutParams(layoutParams);
                getHolder().setFixedSize(videoW, videoH);
                setVisibility(View.VISIBLE);
            }
        }
        // layoutParams is the view's own object, so a dropped step must not leave its size in it.
        layoutParams.height = this.lastHeight;
        layoutParams.width = this.lastWidth;

    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    public int getMaxWidth() {
        return this.maxWidth;
    }

    public int getMinHeight() {
        return this.minHeight;
    }

    public int getMinWidth() {
        return this.minWidth;
    }

    /**
     * Stays -1 until a zoom step is kept.
     */
    public int getZoomPercentage() {
        return this.zoomPercentage;
    }

    /**
     * Compares the last size with the "100%" baseline along the same side, using truncating
     * integer division. For example 1104 * 100 / 960 = 115. A zero baseline side throws
     * ArithmeticException.
     */
    public void setZoomPercentage(float width, float height, int videoW, int videoH) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int screenW = metrics.widthPixels;
        int screenH = metrics.heightPixels;
        SurfaceSize fitSize = computeFitSize(width, height, videoW, videoH);
        if (videoW > videoH) {
            if (screenW > screenH) {
                this.zoomPercentage = (this.lastWidth * 100) / fitSize.width;
            } else {
                this.zoomPercentage = (this.lastHeight * 100) / fitSize.height;
            }
        } else if (screenW > screenH) {
            this.zoomPercentage = (this.lastHeight * 100) / fitSize.height;
        } else {
            this.zoomPercentage = (this.lastWidth * 100) / fitSize.width;
        }
    }
}
