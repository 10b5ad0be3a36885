/*
 * BigPhotoActivity reads the URL list once in onCreate, and the inner PhotoAdapter serves pages
 * from it. ViewPager asks the adapter for an ImageView per page as it needs one and removes each
 * view once the page is no longer kept. Glide loads into every newly created view, so a page that
 * comes back is loaded again.
 */
package cn.tellazo.basiclib.base.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.image.PicUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full-screen viewer for pictures: pages through the extra "urls" (ArrayList of picture URLs or
 * stored paths), starting at the index in extra "picindex". A tap on a picture closes it. The
 * views are built in code; no layout is needed.
 */
public class BigPhotoActivity extends Activity {

    private ArrayList<String> mUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set. Calling this after
        // setContentView would throw, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mUrls = getIntent().getStringArrayListExtra("urls");
        // A missing extra becomes an empty list, so the pager shows zero pages instead of failing
        // in getCount.
        if (mUrls == null) {
            mUrls = new ArrayList<>();
        }
        int index = getIntent().getIntExtra("picindex", 0);

        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PhotoAdapter());
        // An out-of-range index is ignored and the pager stays on page 0. For example, picindex 5
        // with three URLs opens on the first picture.
        if (index >= 0 && index < mUrls.size()) {
            viewPager.setCurrentItem(index, false);
        }
        setContentView(viewPager);
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> finish());
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(BigPhotoActivity.this).load(PicUtils.getUrl(mUrls.get(position))).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added; isViewFromObject relies on the
            // view itself being the page key.
            container.removeView((View) object);
        }
    }
}
