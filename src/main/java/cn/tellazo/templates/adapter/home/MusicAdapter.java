/*
 * Lists music entries with cover and name, and shows a download icon only for tracks whose file
 * name is not in the list of names given to the constructor.
 */
package cn.tellazo.templates.adapter.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.home.MusicEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MusicAdapter extends BaseQuickAdapter<MusicEntity.ListBean, BaseViewHolder> {

    private List<String> listMusicFiles;

    public MusicAdapter(int layoutResId, @Nullable List<MusicEntity.ListBean> data, List<String> listMusicFiles) {
        super(layoutResId, data);
        this.listMusicFiles = listMusicFiles;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MusicEntity.ListBean item) {

        PicUtils.loadRoundPic(this.mContext, item.getImg_src(), (ImageView) helper.getView(R.id.iv_music));
        helper.setText(R.id.tv_music, item.getName());
        // The file name is the last "/"-separated segment of the URL, so "a/b/song.mp3" yields
        // "song.mp3"; the list lookup uses equals, so the match is exact and case-sensitive and
        // ignores the rest of the path.
        String[] musicUrlParts = item.getMusic_url().split("\\/");
        String musicName = musicUrlParts[musicUrlParts.length - 1];
        if (listMusicFiles.contains(musicName)) {

            helper.setVisible(R.id.iv_download, false);
        } else {

            helper.setVisible(R.id.iv_download, true);
        }
    }
}
