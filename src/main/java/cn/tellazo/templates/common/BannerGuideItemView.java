/*
 * Renders one page of a guide banner. createView inflates the page layout and binds its image,
 * enter button and skip text. onBind then loads the page's image and shows the enter button only
 * on the last page. Tapping either control runs jumpPage, which calls the supplied listener and
 * then stores first_in as false; with no listener, nothing is stored.
 */
package cn.tellazo.templates.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.tellazo.basiclib.util.SPUtils;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.basiclib.widget.banner.VH;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.GuideBannerEntity;

public class BannerGuideItemView implements VH<GuideBannerEntity.ListBean> {
    @BindView(R.id.iv_splash_image)
    ImageView mIvImg;
    @BindView(R.id.bt_in)
    Button btIn;
    @BindView(R.id.tv_jump)
    TextView tvJump;

    /**
     * Total page count; position mSize - 1 is the last page, so with 3 pages only position 2 shows
     * the enter button, and positions 0 and 1 hide it.
     */
    private int mSize;
    private JumpPageListen mJumpPageListen;

    public BannerGuideItemView(int size, JumpPageListen jumpPageListen) {
        this.mSize = size;
        this.mJumpPageListen = jumpPageListen;
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.banner_guide_item, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onBind(View view, GuideBannerEntity.ListBean data, int position) {
        String url = data.getImg_src();
        PicUtils.loadNormal(url, mIvImg);
        if (position < mSize - 1) {
            btIn.setVisibility(View.GONE);
        } else {
            btIn.setVisibility(View.VISIBLE);
        }
        btIn.setOnClickListener(v -> {
            jumpPage();
        });
        tvJump.setOnClickListener(v -> {
            jumpPage();
        });
    }

    private void jumpPage() {
        if (mJumpPageListen != null) {
            mJumpPageListen.onListen();
            SPUtils.put("first_in", false);
        }
    }

    public interface JumpPageListen {
        void onListen();
    }
}
