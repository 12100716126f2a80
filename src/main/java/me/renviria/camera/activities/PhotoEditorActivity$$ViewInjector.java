/*
 * Connects PhotoEditorActivity to its layout: inject looks up fourteen views by id into the
 * target's fields, then gives thirteen tool views one click listener each that calls a handler on
 * the target, and reset nulls the same fourteen fields. Being in the activity's package lets it
 * assign the protected fields declared in PhotoEditorExtentActivity. Every lookup is required, so
 * a layout lacking any of these ids makes inject fail before the remaining views are bound.
 */
package me.renviria.camera.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.renviria.camera.R;

/**
 * Binds PhotoEditorActivity's views and tool clicks; ButterKnife.inject finds it by its name. It is
 * written by hand in the shape ButterKnife 6.1.0's processor gives (annotation processing is off).
 * The sticker tool's listener is the class PhotoEditorActivity$$ViewInjector$14, so the anonymous
 * listeners here must stay at 13 or fewer.
 */
public class PhotoEditorActivity$$ViewInjector<T extends PhotoEditorActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each tool view, since each is needed only long enough to attach
        // its listener.
        View view;
        // The third argument only describes the binding; findRequiredView puts it in the error it
        // throws when the id is absent and never returns null.
        target.rlScreen = finder.findRequiredView(source, R.id.rl_screen, "field 'rlScreen'");
        target.rlLayer = finder.findRequiredView(source, R.id.rl_layer, "field 'rlLayer'");
        target.vNoneToolScreen = finder.findRequiredView(source, R.id.v_none_tool_screen, "field 'vNoneToolScreen'");
        target.tvStatusRatio = finder.findRequiredView(source, R.id.tv_status_ratio, "field 'tvStatusRatio'");
        target.llHideView = finder.findRequiredView(source, R.id.ll_hide_view, "field 'llHideView'");
        target.ivBackgroundImage = finder.findRequiredView(source, R.id.iv_background_image, "field 'ivBackgroundImage'");
        target.llSubToolContain = finder.findRequiredView(source, R.id.ll_sub_tool_contain, "field 'llSubToolContain'");
        target.dragSortListView = finder.findRequiredView(source, R.id.drag_sort_list_view, "field 'dragSortListView'");
        target.ivFrame = finder.findRequiredView(source, R.id.iv_frame, "field 'ivFrame'");
        target.ivOverlay = finder.findRequiredView(source, R.id.iv_overlay, "field 'ivOverlay'");
        target.llLayers = finder.findRequiredView(source, R.id.ll_layers, "field 'llLayers'");
        target.llToolLayers = finder.findRequiredView(source, R.id.ll_layers_tool, "field 'llToolLayers'");
        target.llToolOverlay = finder.findRequiredView(source, R.id.ll_overlay_tool, "field 'llToolOverlay'");
        target.llToolBackgroundImage = finder.findRequiredView(source, R.id.ll_background_image_tool, "field 'llToolBackgroundImage'");
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive before a previous click
        // has been posted through, so a quick double tap on a tool runs its handler once.
        view = finder.findRequiredView(source, R.id.ll_save_tool, "method 'onSaveToolClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveToolClick();
            }
        });
        // This is the same view bound to llToolLayers above, which is what lets hideTools clear
        // its highlight; the overlay and background-image tools are likewise looked up twice, once
        // for the field and once for the click.
        view = finder.findRequiredView(source, R.id.ll_layers_tool, "method 'onLayerClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLayerClick();
            }
        });
        // Views bound only for clicks, like this one, get no field, so reset has nothing to clear
        // for them.
        view = finder.findRequiredView(source, R.id.ll_ratio_tool, "method 'onRatioClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRatioClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_photo_tool, "method 'onPhotoClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPhotoClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_photo_plus_tool, "method 'onPhotoPlusClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPhotoPlusClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_frame_tool, "method 'onFrameClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFrameClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_sticker_tool, "method 'onStickerClick'");
        // The sticker tool is the only one wired with a named listener, built from this injector,
        // the target and the finder rather than just the target.
        view.setOnClickListener(new PhotoEditorActivity$$ViewInjector$14(this, target, finder));
        view = finder.findRequiredView(source, R.id.ll_overlay_tool, "method 'onOverlayClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOverlayClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_grid_tool, "method 'onGirdClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGirdClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_nice_grid_tool, "method 'onNiceGirdClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNiceGirdClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_bg_color_tool, "method 'onBGColorClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBGColorClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_background_image_tool, "method 'onBackgroundImageClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackgroundImageClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_add_text_tool, "method 'onAddTextClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddTextClick();
            }
        });
    }

    /**
     * Undoes only the field half of inject: the fourteen view fields go back to null, while the
     * click listeners stay attached and keep their reference to the target.
     */
    @Override
    public void reset(T target) {
        target.rlScreen = null;
        target.rlLayer = null;
        target.vNoneToolScreen = null;
        target.tvStatusRatio = null;
        target.llHideView = null;
        target.ivBackgroundImage = null;
        target.llSubToolContain = null;
        target.dragSortListView = null;
        target.ivFrame = null;
        target.ivOverlay = null;
        target.llLayers = null;
        target.llToolLayers = null;
        target.llToolOverlay = null;
        target.llToolBackgroundImage = null;
    }
}
