/*
 * Computes decode sample sizes and scale factors for fitting a source image into a target size,
 * capped by a GL maximum texture size that the static initializer reads once. computeSampleSize
 * picks an integer divisor for the ScaleType, then fitSampleSize grows it until both sampled sides
 * fit the texture limit. computeScale gives a float factor for the same fit choice, and
 * computeMaxSampleSize gives the smallest divisor that fits the limit. resolveTargetSize fills in
 * a view side that has not been measured.
 */
package app.imageloader;

import android.opengl.GLES10;

import imageaware.ImageViewAware;
import sizing.ImageSize;
import sizing.ScaleType;

public abstract class SampleSizeUtils {

    // Maximum texture size of the GL context, at least 2048
    private static ImageSize maxTextureSize;

    static {
        int[] maxTextureSizeArray = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSizeArray, 0);
        // Math.max keeps the limit at 2048 or more, even when the query reports less or leaves the
        // zeroed array untouched.
        int maxTextureSize = Math.max(maxTextureSizeArray[0], 2048);
        SampleSizeUtils.maxTextureSize = new ImageSize(maxTextureSize, maxTextureSize);
    }

    public static int computeSampleSize(ImageSize srcSize, ImageSize targetSize, ScaleType scaleType,
                                        boolean powerOf2Scale) {
        final int srcWidth = srcSize.getWidth();
        final int srcHeight = srcSize.getHeight();
        final int targetWidth = targetSize.getWidth();
        final int targetHeight = targetSize.getHeight();

        int scale = 1;
        // Any other scale type leaves scale at 1 before the texture fit.
        switch (scaleType) {
            case FIT_INSIDE:
                if (powerOf2Scale) {
                    final int halfWidth = srcWidth / 2;
                    final int halfHeight = srcHeight / 2;
                    // Doubles while either half side still exceeds the target: for 4000x3000 into
                    // 1000x1000, halves 2000x1500 give 2 at scale 1, then 1000 and 750 stop at
                    // scale 2.
                    while ((halfWidth / scale) > targetWidth || (halfHeight / scale) > targetHeight) {
                        scale *= 2;
                    }
                } else {
                    // With the same sizes, 4000/1000=4 and 3000/1000=3, so the larger value 4 is
                    // used.
                    scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight);
                }
                break;
            case CROP:
                if (powerOf2Scale) {
                    final int halfWidth = srcWidth / 2;
                    final int halfHeight = srcHeight / 2;
                    // The && stops doubling once either side gets close: 2000>1000 and 1500>1000
                    // give 2, then 1000>1000 fails, leaving 2.
                    while ((halfWidth / scale) > targetWidth && (halfHeight / scale) > targetHeight) {
                        scale *= 2;
                    }
                } else {
                    // The smaller ratio keeps both sides at least the target: min(4, 3) = 3.
                    scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight);
                }
                break;
        }

        // Integer division yields 0 when the source is smaller than the target, for example
        // 500/1000; a floor of 1 means no subsampling.
        if (scale < 1) {
            scale = 1;
        }
        scale = fitSampleSize(srcWidth, srcHeight, scale, powerOf2Scale);
        return scale;
    }

    public static float computeScale(ImageSize srcSize, ImageSize targetSize, ScaleType scaleType, boolean powerOf2Scale) {
        final int srcWidth = srcSize.getWidth();
        final int srcHeight = srcSize.getHeight();
        final int targetWidth = targetSize.getWidth();
        final int targetHeight = targetSize.getHeight();

        final float widthScale = (float) srcWidth / targetWidth;
        final float heightScale = (float) srcHeight / targetHeight;

        int destWidth;
        int destHeight;
        // For 4000x3000 into 1000x1000, widthScale is 4 and heightScale is 3: FIT_INSIDE pins the
        // width and gives 1000x750, while CROP pins the height and gives 1333x1000.
        if (scaleType == ScaleType.FIT_INSIDE && widthScale >= heightScale || scaleType == ScaleType.CROP
                && widthScale < heightScale) {
            destWidth = targetWidth;
            destHeight = (int) (srcHeight / widthScale);
        } else {
            destWidth = (int) (srcWidth / heightScale);
            destHeight = targetHeight;
        }

        float scale = 1;
        // A factor is applied only when shrinking (or, for power-of-2 scaling, when both sides
        // change); the FIT_INSIDE case above gives 1000/4000 = 0.25.
        if ((!powerOf2Scale && destWidth < srcWidth && destHeight < srcHeight) || (powerOf2Scale
                && (destWidth != srcWidth && destHeight != srcHeight))) {
            scale = (float) destWidth / srcWidth;
        }
        return scale;
    }

    public static int computeMaxSampleSize(ImageSize srcSize) {
        final int srcWidth = srcSize.getWidth();
        final int srcHeight = srcSize.getHeight();

        final int targetWidth = maxTextureSize.getWidth();
        final int targetHeight = maxTextureSize.getHeight();

        // A 5000x3000 source against a 4096 limit gives ceil(1.22)=2 and ceil(0.73)=1, so 2.
        final int widthScale = (int) Math.ceil((float) srcWidth / targetWidth);
        final int heightScale = (int) Math.ceil((float) srcHeight / targetHeight);

        return Math.max(widthScale, heightScale);
    }

    // Grows the sample size until the sampled image fits into the maximum texture size
    private static int fitSampleSize(int srcWidth, int srcHeight, int sampleSize, boolean powerOf2Scale) {
        final int targetWidth = maxTextureSize.getWidth();
        final int targetHeight = maxTextureSize.getHeight();

        while (true) {
            final int size = srcWidth / sampleSize;
            if (size > targetWidth || srcHeight / sampleSize > targetHeight) {
                // A 9000-wide source against a 4096 limit, starting at 1: the +1 step stops at 3
                // (3000 wide), while doubling stops at 4 (2250 wide).
                sampleSize = powerOf2Scale ? sampleSize * 2 : sampleSize + 1;
            } else {
                break;
            }
        }
        return sampleSize;
    }

    public static ImageSize resolveTargetSize(ImageViewAware imageViewAware, ImageSize targetSize) {
        int width = imageViewAware.getWidth();
        int height = imageViewAware.getHeight();

        // A view that has not been measured reports 0 or less, and each side falls back to
        // targetSize separately.
        if (width <= 0) {
            width = targetSize.getWidth();
        }
        if (height <= 0) {
            height = targetSize.getHeight();
        }
        return new ImageSize(width, height);
    }
}
