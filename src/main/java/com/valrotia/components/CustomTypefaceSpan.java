package com.valrotia.components;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 *
 * Custom typeface for text span
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

  // Default font size
  private Float fontSize = 40F;

  /**
   * Typeface for text
   */
  private final Typeface typeface;

  /**
   * Class constructor
   *
   * Assigns typeface values
   *
   * @param typeface
   */
  public CustomTypefaceSpan( Typeface typeface, Float fontSize) {
    // The 40F default is always overwritten here, so every span uses the size passed in. A null
    // size fails later, when it is unboxed for setTextSize.
    this.typeface = typeface;
    this.fontSize = fontSize;
  }

  /**
   * Updates text paint
   *
   * @param p TextPaint type object
   */
  @Override
  public void updateDrawState(TextPaint p) {
      applyCustomTypeFace(p, typeface, fontSize);
  }

  /**
   * Updates measure state
   *
   * @param p TextPaint type object
   */
  @Override
  public void updateMeasureState(@NonNull TextPaint p) {
      // Measuring and drawing apply the same settings, so the text is laid out at the size and
      // weight it is drawn with.
      applyCustomTypeFace(p, typeface, fontSize);
  }

  /**
   * Apply typeface to paint object
   *
   * @param paint   Paint object
   * @param tf      Typeface
   */
  private static void applyCustomTypeFace(Paint paint, Typeface tf, Float fontSize) {
    paint.setTypeface(tf);
    // Bold is faked on every span, whatever style the typeface has.
    paint.setFakeBoldText(true);
    paint.setTextSize(fontSize);
  }

}
