/*
 * Canvas view that stacks a background bitmap layer under an annotation layer and forwards
 * touches, sizes, colors and modes to the annotation layer. Brush sizes are kept here in dp and
 * converted to pixels each time they are handed to the layer. Switching mode saves the current
 * size for the mode being left and restores the size remembered for the new one. For saving, it
 * maps target files to the two layer bitmaps.
 */
package com.garreno.geosketch.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.image.Dimens;

import layers.AnnotationLayer;
import layers.BackgroundLayer;

import app.drawing.TextElement;

import imaging.BitmapUtils;
import util.FileNameUtils;

import java.io.File;
import java.util.HashMap;

public class DrawingView extends View {

    /**
     * Sizes are in dp. The last* sizes remember the size used by each group of modes, and setMode
     * sets lastMode to the mode it leaves.
     */
    private float brushSize, lastBrushSize, lastEraserSize, lastLineSize;
    private int lastMode;

    private AnnotationLayer annotationLayer;
    private BackgroundLayer backgroundLayer;

    //view constructor
    public DrawingView(Context context, AttributeSet attrs){
        super(context, attrs);
        initSizes();
    }

    public DrawingView (Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initSizes();
    }

    public DrawingView(Context context) {
        super(context);
        initSizes();
    }

    private void initSizes() {

        // Starts from the tiny_size integer resource in dp; the layer gets it converted to pixels,
        // for example 2 dp at density 3 gives 6 px. Each remembered size starts equal to it.
        brushSize = getResources().getInteger(Dimens.tiny_size);
        float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, brushSize, getResources().getDisplayMetrics());

        lastBrushSize = brushSize;
        lastEraserSize = brushSize;
        lastLineSize = brushSize;

        backgroundLayer = new BackgroundLayer();
        annotationLayer = new AnnotationLayer();
        annotationLayer.setBrushSize(pixel);

    }

    //data input

    //respond to a touch move
    private void touchMove(float x, float y) {
        annotationLayer.onTouchMove(x, y);
    }

    //respond to the start of a touch event
    private void touchDown(float x, float y){
        annotationLayer.onTouchDown(x, y);
    }

    //respond to the end of a touch event
    private void touchUp(float x, float y) {
        annotationLayer.onTouchUp(x, y);
    }

    /**
     * Only down, move and up reach the layer; every event, other actions included, triggers a
     * redraw and is consumed by returning true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){

        //detect user touch
        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchDown(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                touchUp(touchX, touchY);
                break;
        }

        invalidate();
        return true;

    }

    public void clearAnnotation() {
        annotationLayer.clear();
        invalidate();
    }

    //file operations
    public HashMap prepareFiles(Uri uri) {

        HashMap<File, Bitmap> stateToStore = new HashMap<>();
        File mainFile = new File(uri.getPath());
        String baseName = FileNameUtils.getBaseName(mainFile);
        String extension = FileNameUtils.getExtension(mainFile);

        File directory = new File(mainFile.getParent(), baseName);

        if (directory.mkdir()) {

            Log.v("RW", "dir created");

        }

        File backFile = new File(directory, baseName + "_background" + extension);
        File annFile = new File(directory, baseName + "_annotation" + extension);

        // With a background, both bitmaps are rotated by -90 degrees before storing; without one,
        // they are stored unrotated.
        if (backgroundLayer.hasBitmap()) {

            //rotate for storing
            stateToStore.put(backFile, BitmapUtils.rotate(backgroundLayer.getBitmap(), -90.0f));
            stateToStore.put(annFile, BitmapUtils.rotate(annotationLayer.getBitmap(), -90.0f));

        }

        else {

            stateToStore.put(backFile, backgroundLayer.getBitmap());
            stateToStore.put(annFile, annotationLayer.getBitmap());

        }

        return stateToStore;

    }

    public boolean hasBackground() {
        return backgroundLayer.hasBitmap();
    }

    public void reset() {

        backgroundLayer.reset();
        annotationLayer.reset();
    }

    public void addText(String text, int color) {
        annotationLayer.addText(text, color);
    }

    //get brush size
    public float getBrushSize() {
        return brushSize;
    }

    public TextElement getCurrentText() {
        return annotationLayer.getCurrentText();
    }

    public float getLastBrushSize() {
        return lastBrushSize;
    }

    public float getLastEraserSize() {
        return lastEraserSize;
    }

    public float getLastLineSize() {
        return lastLineSize;
    }

    public int getLastMode() {
        return lastMode;
    }
    public int getMode() {
        return annotationLayer.getMode();
    }

    public int getPathColor() {
        return annotationLayer.getPathColor();
    }

    public void undoLastAction() {
        annotationLayer.undoLastAction();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Opaque white goes first so transparent parts of the layers show white. The background is
        // then drawn before the annotation, so strokes stay on top.
        canvas.drawColor(0xFFFFFFFF);

        // draws the background first
        backgroundLayer.draw(canvas);

        // annotation on top on background
        annotationLayer.draw(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        // The layers take the old size before the new one, the reverse of this method's parameter
        // order.
        backgroundLayer.onSizeChanged(oldw, oldh, w, h);
        annotationLayer.onSizeChanged(oldw, oldh, w, h);
    }

    //set layer bitmaps
    public void setAnnotationLayer(Bitmap canvasBitmap) {
        annotationLayer.setBitmap(canvasBitmap, hasBackground());
    }

    public void setBackgroundLayer(Bitmap canvasBitmap) {
        backgroundLayer.setBitmap(canvasBitmap);
        invalidate();
    }

    /**
     * brushSize keeps the dp value while the layer receives pixels, e.g. 4 dp at density 2 becomes
     * 8 px.
     */
    public void setBrushSize(float newSize){
        //alter size
        brushSize = newSize;
        float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                newSize, getResources().getDisplayMetrics());
        annotationLayer.setBrushSize(pixel);
    }

    //get and set last use brush size
    public void setLastBrushSize(float lastSize){
        lastBrushSize = lastSize;
    }

    public void setLastEraserSize(float lastSize){
        lastEraserSize = lastSize;
    }

    public void setLastLineSize(float lastSize){
        lastLineSize = lastSize;
    }

    public void setLastMode(int mode){
        lastMode = mode;
    }

    /**
     * Example: switching from mode 0 at size 10 to mode 1 stores 10 as lastBrushSize, records 0 as
     * lastMode and applies lastEraserSize. Mode 2 and any other unlisted mode neither save nor
     * restore a size, so leaving or entering it keeps the current brushSize.
     */
    public void setMode(int mode) {

        // Read before the layer's mode changes at the end, so it is the mode being left.
        int lastModeLocal = getMode();

        switch (lastModeLocal) {

            case 0:
                this.setLastBrushSize(brushSize);
                break;

            case 1:
                this.setLastEraserSize(brushSize);
                break;

            case 3: case 4: case 5: case 6:
                this.setLastLineSize(brushSize);
                break;

        }

        this.setLastMode(lastModeLocal);

        //draw
        switch (mode) {
            case 0:
                this.setBrushSize(getLastBrushSize());
                break;
            case 1:
                this.setBrushSize(getLastEraserSize());
                break;
            case 3: case 4: case 5: case 6:
                this.setBrushSize(getLastLineSize());
                break;
        }

        annotationLayer.setMode(mode);

    }

    //set and get color
    public void setPathColor(int newColor) {
        //set color
        invalidate();
        annotationLayer.setPathColor(newColor);
    }

    public void setTextColor(int newColor) {
        annotationLayer.setTextColor(newColor);
    }


}
