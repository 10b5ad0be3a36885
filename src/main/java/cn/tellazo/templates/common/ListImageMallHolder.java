/*
 * Lays out a list of image addresses as a grid for mall evaluations, choosing column count and
 * item layout from the number of images; only the single-image layout differs from
 * ListImageHolder. Tapping an image opens a full-size viewer there. showImageList reads mList at
 * call time and passes the same list to the adapter.
 */
package cn.tellazo.templates.common;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.tellazo.basiclib.base.activity.BigPhotoActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.mall.EvaluateImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListImageMallHolder {

    private Context mContent;
    private RecyclerView mRecyclerView;
    private List<String> mList;

    public ListImageMallHolder(Context context, RecyclerView recyclerView, List<String> mList) {
        this.mContent = context;
        this.mRecyclerView = recyclerView;
        this.mList = mList;
    }

    public void showImageList() {
        GridLayoutManager layoutManager;
        int resLayoutId;
        // One image gets one column with its own layout; two or four get two columns, so four make
        // a 2x2 block; any other count, such as zero, three or five, gets three columns.
        switch (mList.size()) {
            case 1:
                layoutManager = new GridLayoutManager(mContent, 1);
                resLayoutId = R.layout.item_evaluate_mall_image_one;
                break;
            case 2:
                layoutManager = new GridLayoutManager(mContent, 2);
                resLayoutId = R.layout.item_evaluate_image_tow;
                break;
            case 4:
                layoutManager = new GridLayoutManager(mContent, 2);
                resLayoutId = R.layout.item_evaluate_image_tow;
                break;
            default:
                layoutManager = new GridLayoutManager(mContent, 3);
                resLayoutId = R.layout.item_evaluate_image_three;
                break;
        }
        mRecyclerView.setLayoutManager(layoutManager);

        EvaluateImageAdapter evaluateImageAdapter = new EvaluateImageAdapter(mContent, resLayoutId, mList);
        evaluateImageAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(mContent, BigPhotoActivity.class);
            ArrayList<String> Images = new ArrayList<>();
            // Copies into an ArrayList since the intent extra needs that type; picindex is the
            // tapped index, so tapping the third image passes 2.
            for(int i=0;i<mList.size();i++){
                Images.add(mList.get(i));
            }
            intent.putStringArrayListExtra("urls", Images);
            intent.putExtra("picindex", position);
            mContent.startActivity(intent);
        });
        mRecyclerView.setAdapter(evaluateImageAdapter);
    }
}
