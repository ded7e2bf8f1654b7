/*
 * Binds the views of ActivitySendComment's layout to its fields and routes their events to it,
 * finding each view by resource id through the ButterKnife Finder. bind fills sixteen fields. It
 * gives eight controls click listeners that all call onControlClick, and gives the record button a
 * touch listener that calls onRecordTouch. unbind sets the same sixteen fields back to null. bind
 * must run after the content view exists, or the required lookups fail.
 */
package com.brivezo.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;

public class ActivitySendComment$$ViewBinder<T extends ActivitySendComment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_camera, "field 'icCamera' and method 'doClick'");
    target.icCamera = finder.castView(view, R.id.ic_camera, "field 'icCamera'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap reaches onControlClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onControlClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ic_flashlight, "field 'icFlashlight' and method 'doClick'");
    target.icFlashlight = finder.castView(view, R.id.ic_flashlight, "field 'icFlashlight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onControlClick(clicked);
      }
    });
    target.layContentType = finder.castView(finder.findRequiredView(source, R.id.lay_content_type, "field 'layContentType'"), R.id.lay_content_type, "field 'layContentType'");
    view = finder.findRequiredView(source, R.id.iv_record, "field 'ivRecord', method 'doClick', and method 'onTouch'");
    // ivRecord and ivPickPhoto are declared as plain View, so they take the found view without
    // castView.
    target.ivRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onControlClick(clicked);
      }
    });
    // The record button has both listeners. When onRecordTouch returns true the view never
    // processes the touch itself, so no click follows; returning false lets the click reach
    // onControlClick.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        return target.onRecordTouch(touched, event);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_pick_photo, "field 'ivPickPhoto' and method 'doClick'");
    target.ivPickPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onControlClick(clicked);
      }
    });
    target.layRecord = finder.findRequiredView(source, R.id.lay_record, "field 'layRecord'");
    view = finder.findRequiredView(source, R.id.tv_on, "field 'tvOn' and method 'doClick'");
    target.tvOn = finder.castView(view, R.id.tv_on, "field 'tvOn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onControlClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_off, "field 'tvOff' and method 'doClick'");
    target.tvOff = finder.castView(view, R.id.tv_off, "field 'tvOff'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onControlClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_auto, "field 'tvAuto' and method 'doClick'");
    target.tvAuto = finder.castView(view, R.id.tv_auto, "field 'tvAuto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onControlClick(clicked);
      }
    });
    target.wheelTextView = finder.castView(finder.findRequiredView(source, R.id.wheel_text_view, "field 'wheelTextView'"), R.id.wheel_text_view, "field 'wheelTextView'");
    target.layFlashlight = finder.castView(finder.findRequiredView(source, R.id.lay_flashlight, "field 'layFlashlight'"), R.id.lay_flashlight, "field 'layFlashlight'");
    target.progressRecord = finder.castView(finder.findRequiredView(source, R.id.progress_record, "field 'progressRecord'"), R.id.progress_record, "field 'progressRecord'");
    target.tvPermissionHint = finder.castView(finder.findRequiredView(source, R.id.tv_permission_hint, "field 'tvPermissionHint'"), R.id.tv_permission_hint, "field 'tvPermissionHint'");
    target.tvRecordHint = finder.castView(finder.findRequiredView(source, R.id.tv_record_hint, "field 'tvRecordHint'"), R.id.tv_record_hint, "field 'tvRecordHint'");
    // The description text uses the id-style name 'layVideoProgress', so a lookup error names that
    // rather than the field videoProgressLayout; progressText is the same with 'tvProgress'.
    target.videoProgressLayout = finder.findRequiredView(source, R.id.lay_video_progress, "field 'layVideoProgress'");
    target.progressText = finder.castView(finder.findRequiredView(source, R.id.tv_progress, "field 'tvProgress'"), R.id.tv_progress, "field 'tvProgress'");
    // iv_close has no field; it only gets a click listener, which is why unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.iv_close, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onControlClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.icCamera = null;
    target.icFlashlight = null;
    target.layContentType = null;
    target.ivRecord = null;
    target.ivPickPhoto = null;
    target.layRecord = null;
    target.tvOn = null;
    target.tvOff = null;
    target.tvAuto = null;
    target.wheelTextView = null;
    target.layFlashlight = null;
    target.progressRecord = null;
    target.tvPermissionHint = null;
    target.tvRecordHint = null;
    target.videoProgressLayout = null;
    target.progressText = null;
  }
}
