/*
 * ButterKnife click listener that forwards each debounced click to onStickerClick on the target
 * activity; the injector and finder it receives are kept but never read in the click path.
 */
package me.renviria.camera.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

class PhotoEditorActivity$$ViewInjector$14 extends DebouncingOnClickListener {
  final PhotoEditorActivity$$ViewInjector injector;
  final PhotoEditorActivity target;
  final ButterKnife.Finder finder;

  PhotoEditorActivity$$ViewInjector$14(PhotoEditorActivity$$ViewInjector injector, PhotoEditorActivity target, ButterKnife.Finder finder) {
    this.injector = injector;
    this.target = target;
    this.finder = finder;
  }
  
  @Override
  public void doClick(View view)
  {
    this.target.onStickerClick();
  }
}
