/*
 * When a recenter animation ends, picks a new translation for the draggable view offset from the
 * middle of its free space. It retries a bounded number of times until the view would move more
 * than the threshold on at least one axis. It then applies that translation and restarts the
 * stored animation.
 */
package com.bosch.myspin.keyboardlib;

import android.content.res.Configuration;
import android.view.animation.Animation;

class RecenterAnimationListener implements Animation.AnimationListener {

  final DraggableView.CenterTask recenterTask;
  final Animation animation;
  RecenterAnimationListener(DraggableView.CenterTask centerTask, Animation animation) {
    this.recenterTask = centerTask;
    this.animation = animation;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // Free space is the screen minus the view minus both margins. For example, screenWidth 1080,
    // width 200 and margin 20 give 840, half 420. Height also subtracts the top inset.
    final int diffWidth = recenterTask.draggableView.screenWidth - recenterTask.draggableView.getWidth() -  (2 * recenterTask.draggableView.margin);
    final int diffHeight = recenterTask.draggableView.screenHeight -  recenterTask.draggableView.getHeight() - recenterTask.draggableView.topInset - (2 * recenterTask.draggableView.margin);
    int orientation = recenterTask.draggableView.getContext().getResources().getConfiguration().orientation;
    final boolean isVertical = orientation == Configuration.ORIENTATION_PORTRAIT;

    // retries are only made when the view can move further than the threshold in both directions
    final boolean draggableSpaceIsLargeEnough = (diffHeight/2 - recenterTask.draggableView.threshold > 0)
      && (diffWidth/2 - recenterTask.draggableView.threshold > 0);
    int[] newPosition = new int[2 /* x, y */];
    int numberOfTries = 0;
    // The loop stops when space is too small, when 11 tries have run, or when the x or y change
    // exceeds the threshold. With too little space it runs once.
    do {
      numberOfTries++;
      if (isVertical) {
        // Math.max keeps the argument at least 1 when the free space is zero or negative. The
        // subtraction uses 2.0, so an odd diff of 841 passes 420 but subtracts 420.5.
        final double dy =
          DraggableView.clampOffset(recenterTask.draggableView, Math.max(1, diffHeight / 2)) - diffHeight / 2.0;
        final double dx =
          DraggableView.clampOffset(recenterTask.draggableView, Math.max(1, diffWidth / 2)) - diffWidth / 2.0;
        // The cast truncates toward zero before the margin is added; for example, dy = -37.5 with
        // margin 20 gives y = -17.
        newPosition[1 /* y*/] = (int) dy + recenterTask.draggableView.margin;
        newPosition[0 /* x*/] = (int) dx + recenterTask.draggableView.margin;
      } else {
        // in landscape the width based offset is used for y and the height based offset for x
        final double dy = DraggableView.clampOffset(recenterTask.draggableView, Math.max(1, diffWidth / 2)) -
          diffWidth / 2.0;

        final double dx = DraggableView.clampOffset(recenterTask.draggableView, Math.max(1, diffHeight / 2)) -
          diffHeight / 2.0;

        newPosition[1 /* y*/] = (int) dy + recenterTask.draggableView.margin;
        newPosition[0 /* x*/] = (int) dx + recenterTask.draggableView.margin;
      }
    } while (
      draggableSpaceIsLargeEnough
        && numberOfTries <= 10
        && !(Math.abs(newPosition[0] - recenterTask.draggableView.getTranslationX()) >
          recenterTask.draggableView.threshold)
        && !(Math.abs(newPosition[1] - recenterTask.draggableView.getTranslationY()) >
          recenterTask.draggableView.threshold)
      );
    // The chosen position is applied even when no try beat the threshold.
    recenterTask.draggableView.setTranslationX(newPosition[0]);
    recenterTask.draggableView.setTranslationY(newPosition[1]);
    recenterTask.draggableView.startAnimation(this.animation);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
