/*
 * Implements ButterKnife's Unbinder for SelectMusicHolder. The constructor looks up each view id
 * in the source view and assigns it to the matching holder field. unbind later nulls those fields.
 * findRequiredViewAsType throws if a view is missing or has the wrong class, and its message uses
 * the quoted field name. unbind can succeed only once: it clears every field and then the stored
 * target, so any later call throws IllegalStateException.
 */
package cn.tellazo.templates.ui.home.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.tellazo.templates.R;

public class SelectMusicHolder_ViewBinding<T extends SelectMusicHolder> implements Unbinder {
  /**
   * Holds the bound holder until unbind; a null value means the bindings were already cleared.
   */
  protected T target;

  @UiThread
  public SelectMusicHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The order of lookups does not matter; a failure on any id stops the constructor, leaving the
    // fields assigned so far in place.
    target.rvMusic = Utils.findRequiredViewAsType(source, R.id.rv_music, "field 'rvMusic'", RecyclerView.class);
    target.llLayoutMusic = Utils.findRequiredViewAsType(source, R.id.ll_layout_music, "field 'llLayoutMusic'", LinearLayout.class);
    target.sbOriginalSound = Utils.findRequiredViewAsType(source, R.id.sb_original_sound, "field 'sbOriginalSound'", SeekBar.class);
    target.sbBgSound = Utils.findRequiredViewAsType(source, R.id.sb_bg_sound, "field 'sbBgSound'", SeekBar.class);
    target.llLayoutVolume = Utils.findRequiredViewAsType(source, R.id.ll_layout_volume, "field 'llLayoutVolume'", LinearLayout.class);
    target.tvMusic = Utils.findRequiredViewAsType(source, R.id.tv_music, "field 'tvMusic'", TextView.class);
    target.tvTagMusic = Utils.findRequiredViewAsType(source, R.id.tv_tag_music, "field 'tvTagMusic'", TextView.class);
    target.llMusic = Utils.findRequiredViewAsType(source, R.id.ll_music, "field 'llMusic'", LinearLayout.class);
    target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
    target.tvTagVolume = Utils.findRequiredViewAsType(source, R.id.tv_tag_volume, "field 'tvTagVolume'", TextView.class);
    target.llVolume = Utils.findRequiredViewAsType(source, R.id.ll_volume, "field 'llVolume'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of a target that was
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the holder's references to the views, so they are not kept alive
    // through it.
    target.rvMusic = null;
    target.llLayoutMusic = null;
    target.sbOriginalSound = null;
    target.sbBgSound = null;
    target.llLayoutVolume = null;
    target.tvMusic = null;
    target.tvTagMusic = null;
    target.llMusic = null;
    target.tvVolume = null;
    target.tvTagVolume = null;
    target.llVolume = null;

    // target is cleared last, and that is what makes the check above reject repeated calls.
    this.target = null;
  }
}
