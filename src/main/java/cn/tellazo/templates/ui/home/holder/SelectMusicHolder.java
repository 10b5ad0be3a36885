/*
 * Binds a music selection panel to public fields: a music list, two layout sections, two SeekBars
 * for original and background sound, and the music and volume tab rows with their labels. Callers
 * wire the listeners and switch between the sections themselves.
 */
package cn.tellazo.templates.ui.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.tellazo.templates.R;

public class SelectMusicHolder {
    @BindView(R.id.rv_music)
    public RecyclerView rvMusic;
    @BindView(R.id.ll_layout_music)
    public LinearLayout llLayoutMusic;
    @BindView(R.id.sb_original_sound)
    public SeekBar sbOriginalSound;
    @BindView(R.id.sb_bg_sound)
    public SeekBar sbBgSound;
    @BindView(R.id.ll_layout_volume)
    public LinearLayout llLayoutVolume;
    @BindView(R.id.tv_music)
    public TextView tvMusic;
    @BindView(R.id.tv_tag_music)
    public TextView tvTagMusic;
    @BindView(R.id.ll_music)
    public LinearLayout llMusic;
    @BindView(R.id.tv_volume)
    public TextView tvVolume;
    @BindView(R.id.tv_tag_volume)
    public TextView tvTagVolume;
    @BindView(R.id.ll_volume)
    public LinearLayout llVolume;

    public SelectMusicHolder(View view) {
        // Binding is done once here; it expects a view that has all eleven ids listed above.
        ButterKnife.bind(this, view);
    }
}
