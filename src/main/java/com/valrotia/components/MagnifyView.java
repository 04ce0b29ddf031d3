/*
 * Shows the image normally and, while a finger is down, draws a zoomed copy of it inside a circle
 * centred on the finger, with an outline ring. onTouchEvent stores the finger position and the
 * magnifying flag and calls invalidate; onDraw reads that shared state on the next frame.
 */
package com.valrotia.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 *
 * Image view that shows a round magnifying lens under the finger while it is pressed
 */
public class MagnifyView extends ImageView {

  // Zoom of the lens
  private static final float ZOOM = 2f;
  // Lens circle, its edge and the touch state
  private final Path lensPath = new Path();
  /**
   * Draws only the lens outline. The constructor makes it a stroke 2 dp wide.
   */
  private final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Set on down and move, cleared on up and cancel. onDraw draws the lens only while it is true.
   */
  private boolean magnifying = false;
  /**
   * Finger position in view coordinates, used as both the circle centre and the scale pivot.
   */
  private float touchX, touchY;

  /** Class constructor */
  public MagnifyView(Context context) {
    this(context, null);
  }

  /** Class constructor, used when inflated from a layout */
  public MagnifyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    edgePaint.setStyle(Paint.Style.STROKE);
    // Multiplying by the display density turns 2 dp into pixels, so the ring looks equally thick
    // on every screen.
    edgePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
  }

  /** Draws the image, then the lens over it while a finger is down */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (!magnifying) {
      return;
    }
    // The lens diameter is half the shorter side. For example, a 400 × 800 view gives a radius of
    // 100 px.
    float radius = Math.min(getWidth(), getHeight()) / 4f;
    // The path is reused on every frame, so the previous circle has to be cleared before the new
    // one is added.
    lensPath.reset();
    lensPath.addCircle(touchX, touchY, radius, Path.Direction.CW);
    // save and restore limit the clip and the zoom to the second image pass, so the outline drawn
    // afterwards is neither clipped nor scaled.
    canvas.save();
    canvas.clipPath(lensPath);
    // Drawing through ImageView again keeps its matrix, so every drawable type is magnified.
    canvas.scale(ZOOM, ZOOM, touchX, touchY);
    super.onDraw(canvas);
    canvas.restore();
    // The ring is drawn after restore, at the real radius and stroke width, on top of the
    // magnified area.
    canvas.drawCircle(touchX, touchY, radius, edgePaint);
  }

  /** Moves the lens with the finger and removes it when the touch ends */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The masked action leaves out the pointer index, so the comparisons also hold when a second
    // finger adds pointer bits.
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // Keeps a scrolling parent from taking the move events away from the lens.
        if (getParent() != null) {
          getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Fall through
      case MotionEvent.ACTION_MOVE:
        magnifying = true;
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
      case MotionEvent.ACTION_UP:
        // Keeps the view clickable through its click listener and accessibility, because touches
        // are consumed here.
        performClick();
        // Fall through
      case MotionEvent.ACTION_CANCEL:
        magnifying = false;
        invalidate();
        return true;
      default:
        // Any other action, such as a second pointer, goes to ImageView's default handling.
        return super.onTouchEvent(event);
    }
  }

}
