/*
 * Shows a product's detail page and lets the user collect it, draw coupons, choose a spec and
 * quantity, add it to the cart, order it, share it or chat with the seller. Starting the page
 * fires four independent requests: product details, the product's coupons, the complaint list and
 * the cart count. The details response fills the views, builds an HTML page of detail images for
 * the WebView and, for logged-in users, fetches the seller's chat account. The spec popup writes
 * standard_uuid, standardIndex and count into the activity, and the cart and order actions read
 * them; both refuse to act while standard_uuid is empty. The coupon popup and requestCouponData
 * share couponList, so a reload after drawing a coupon refreshes the open list.
 */
package cn.tellazo.templates.ui.mall;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.AppUtils;
import cn.tellazo.basiclib.util.DisplayHelper;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.basiclib.util.PicUtil;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.basiclib.widget.PopupWindowUtil;
import cn.tellazo.basiclib.widget.banner.DkBanner;
import cn.tellazo.basiclib.widget.tagflowlayout.FlowLayout;
import cn.tellazo.basiclib.widget.tagflowlayout.TagAdapter;
import cn.tellazo.basiclib.widget.tagflowlayout.TagFlowLayout;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.mall.CouponTagAdapter;
import cn.tellazo.templates.adapter.mall.ShopCouponAdapter;
import cn.tellazo.templates.common.BannerItemView;
import cn.tellazo.templates.common.ListImageMallHolder;
import cn.tellazo.templates.common.ShareUtil;
import cn.tellazo.templates.entity.cart.CartListEntity;
import cn.tellazo.templates.entity.home.ComplaintEntity;
import cn.tellazo.templates.entity.mall.ProductChatEntity;
import cn.tellazo.templates.entity.mall.ShopDetailEntity;
import cn.tellazo.templates.entity.mall.UserCouponListEntity;
import cn.tellazo.templates.ui.mall.holder.CouponViewHolder;
import cn.tellazo.templates.ui.mall.holder.SpecViewHolder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.disposables.Disposable;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/mall/mall_shop_detail")
public class ShopDetailActivity extends BaseActivity {

    /**
     * Looked up by hand in initComponents rather than bound by ButterKnife like the other views.
     */
    private DkBanner mDkBanner;
    @BindView(R.id.tv_shop_title)
    TextView tvShopTitle;
    @BindView(R.id.tv_shop_price)
    TextView tvShopPrice;
    @BindView(R.id.tv_shop_origin_price)
    TextView tvShopOriginPrice;
    @BindView(R.id.tv_shop_integral)
    TextView tvShopIntegral;
    @BindView(R.id.fl_coupon)
    TagFlowLayout flCoupon;
    @BindView(R.id.tv_shop_collect_count)
    TextView tvShopCollectCount;
    @BindView(R.id.tv_shop_sale_count)
    TextView tvShopSaleCount;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.tv_freight)
    TextView tvFreight;
    @BindView(R.id.tv_shop_evaluate_count)
    TextView tvShopEvaluateCount;
    @BindView(R.id.iv_comment_head)
    ImageView ivCommentHead;
    @BindView(R.id.tv_comment_user_name)
    TextView tvCommentUserName;
    @BindView(R.id.tv_comment_content)
    TextView tvCommentContent;
    @BindView(R.id.rv_image)
    RecyclerView rvImage;
    @BindView(R.id.ll_evaluate_info)
    LinearLayout llEvaluateInfo;
    @BindView(R.id.iv_store_image)
    ImageView ivStoreImage;
    @BindView(R.id.tv_store_name)
    TextView tvStoreName;
    @BindView(R.id.tv_store_describe)
    TextView tvStoreDescribe;
    @BindView(R.id.tv_store_logistics)
    TextView tvStoreLogistics;
    @BindView(R.id.tv_store_service)
    TextView tvStoreService;
    @BindView(R.id.wb_view)
    WebView wbView;

    /**
     * The product id. It is sent with the detail, coupon, collect, cart, order, share and chat
     * requests.
     */
    @Autowired(name = "uuid")
    public String uuid;

    /**
     * Only forwarded to the order screen.
     */
    @Autowired(name = "partner_uuid")
    public String partner_uuid;

    /**
     * When true, the details callback clicks add-to-cart. On a first load standard_uuid is still
     * empty, so that click shows the spec toast and opens the spec popup.
     */
    @Autowired(name = "showTypeChoseFrame")
    public boolean showTypeChoseFrame = false;

    @BindView(R.id.tv_goods_num)
    TextView tvGoodsNum;

    /**
     * Stays null until requestShopData parses a response, which is why the click handlers check it
     * first.
     */
    private ShopDetailEntity shopDetailEntity;

    @BindView(R.id.tv_add_car)
    TextView tvAddCar;
    @BindView(R.id.tv_line)
    TextView tvLine;
    @BindView(R.id.ll_is_integral)
    LinearLayout llIsIntegral;
    @BindView(R.id.ll_is_coupon)
    LinearLayout llIsCoupon;


    private List<UserCouponListEntity.ListBean> couponList = new ArrayList<>();
    private ShopCouponAdapter shopCouponAdapter;

    /**
     * Empty means no spec has been chosen. The cart and pay actions check it, both on the page and
     * in the popup.
     */
    private String standard_uuid = "";

    /**
     * Index into the product's standard list. It starts at 0, so the popup shows the first spec's
     * stock, price and image before the user picks one.
     */
    private int standardIndex = 0;

    /**
     * Quantity for the cart and the order. The popup's reduce button keeps it at 1 or more.
     */
    private int count = 1;
    /**
     * Filled by requestChat, and only for logged-in users (also after a login from this page). The
     * service button does nothing while rongcloud_account is empty.
     */
    private String rongcloud_account, seller_name;


    /**
     * Filled by requestReport and passed to the share dialog.
     */
    private List<ComplaintEntity.DataBean> complaintList = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_detail;
    }

    @Override
    protected void initComponents() {

        // Banner indicator dots are 10dp, converted to pixels for the current density.
        mDkBanner = (DkBanner) findViewById(R.id.banner);
        mDkBanner.setIndicatorPoint(R.drawable.oval_indicator,
                R.drawable.oval_indicator_unselect,
                DisplayHelper.dp2px(AppUtils.getApp(), 10),
                DisplayHelper.dp2px(AppUtils.getApp(), 10));


        // JavaScript is on and network images are not blocked, because the page built in
        // requestShopData is just remote img tags.
        wbView.getSettings().setJavaScriptEnabled(true);
        wbView.getSettings().setBlockNetworkImage(false);

        // setMixedContentMode exists only from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wbView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }


        // The four requests do not depend on each other, and their results may arrive in any
        // order.
        requestShopData();
        requestCouponData();
        requestReport();
        requestCarGoodsNum();
    }

    private void requestCouponData() {

        // Coupons are requested by the product uuid and parsed into UserCouponListEntity by
        // CommonSubscriber.
        MainServiceFactory.receiveCoupon(uuid).subscribe(new CommonSubscriber<String, UserCouponListEntity>(this, UserCouponListEntity.class) {
            @Override
            public void onSubscribe(Disposable d) {
                // Registers the subscription with the activity through addNetworkRequest.
                ShopDetailActivity.this.addNetworkRequest(d);
            }

            @Override
            public void onResult(UserCouponListEntity userCouponListEntity) {
                // The list is replaced rather than appended to, so a reload after drawing a coupon
                // adds no duplicates. The coupon dialog's adapter shows this same list and is notified.
                couponList.clear();
                couponList.addAll(userCouponListEntity.getList());
                // The adapter is null until the coupon popup has been opened once, so the
                // notification is skipped before that.
                if (shopCouponAdapter != null) {
                    shopCouponAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void requestShopData() {

        MainServiceFactory.getShopDetails(uuid).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String s) {
                // The raw JSON is parsed here. If parsing gives null, the callback returns and
                // every view keeps its layout defaults.
                shopDetailEntity = GsonUtils.changeGsonToBean(s, ShopDetailEntity.class);
                if (shopDetailEntity == null) {
                    return;
                }
                tvShopTitle.setText(shopDetailEntity.getTitle());
                // The current price is shown without a currency symbol and the original price with
                // one. The original price is then struck through.
                tvShopPrice.setText(UIUtil.priceHandleNoSymbol(shopDetailEntity.getPrice()));
                tvShopOriginPrice.setText(UIUtil.priceHandle(shopDetailEntity.getOriginal_price()));
                tvShopOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                tvShopSaleCount.setText(getString(R.string.Monthly_sales) + shopDetailEntity.getSales());
                tvShopCollectCount.setText(shopDetailEntity.getCollect_count() + "人收藏");
                // The product counts as collected only when is_collect is the string "1". From
                // here on, ivCollect's selected state is what collectShop reads to decide between
                // adding and removing.
                ivCollect.setSelected(shopDetailEntity.getIs_collect().equals("1"));

                // The divider is shown only when both the integral row and the coupon row are
                // visible. For example, is_integral 1 with is_coupon 0 shows the integral row and
                // hides the divider.
                if (shopDetailEntity.getIs_integral() == 1) {
                    llIsIntegral.setVisibility(View.VISIBLE);
                    if (shopDetailEntity.getIs_coupon() == 1) {
                        tvLine.setVisibility(View.VISIBLE);
                    } else {
                        tvLine.setVisibility(View.GONE);
                    }
                } else {
                    llIsIntegral.setVisibility(View.GONE);
                    tvLine.setVisibility(View.GONE);
                }

                // Freight is parsed as a double. A value above zero is shown as a price; "0" or
                // "0.00" gives 0 and shows the free-shipping text.
                if (Double.valueOf(shopDetailEntity.getFreight()) > 0) {
                    tvFreight.setText(UIUtil.priceHandle(shopDetailEntity.getFreight()));
                } else {
                    tvFreight.setText(R.string.free_shipping);
                }

                llIsCoupon.setVisibility(shopDetailEntity.getIs_coupon() == 1 ? View.VISIBLE : View.GONE);
                ShopDetailEntity.IntegralBean integralBean = shopDetailEntity.getIntegral();
                if (integralBean != null) {
                    tvShopIntegral.setText(integralBean.getIntegral() + "积分抵" + integralBean.getMoney() + "元");
                }

                // At most the first two coupons become tags on the page. With five coupons, only
                // indexes 0 and 1 are copied. The full list is shown in the coupon popup.
                List<ShopDetailEntity.CouponBean> listCoupon = shopDetailEntity.getCoupon();
                List<ShopDetailEntity.CouponBean> listCouponTow = new ArrayList<>();
                if (listCoupon.size() > 2) {
                    for (int i = 0; i < 2; i++) {
                        listCouponTow.add(listCoupon.get(i));
                    }
                } else {
                    listCouponTow.addAll(listCoupon);
                }

                flCoupon.setAdapter(new CouponTagAdapter(ShopDetailActivity.this, listCouponTow));
                //评价
                ShopDetailEntity.CommentBean commentBean = shopDetailEntity.getComment();
                // A comment count of 0 and a missing comment both hide the evaluation block and
                // set the placeholder text.
                if (commentBean != null) {
                    if (commentBean.getCount() == 0) {
                        llEvaluateInfo.setVisibility(View.GONE);
                        tvCommentContent.setText("暂无评论");
                    } else {
                        llEvaluateInfo.setVisibility(View.VISIBLE);
                        tvShopEvaluateCount.setText("商品评价（" + commentBean.getCount() + "）");
                        tvCommentUserName.setText(commentBean.getUser_name());
                        tvCommentContent.setText(commentBean.getContent());
                        PicUtil.setHeadPhoto(ivCommentHead, commentBean.getUser_avatar());
                        // Fills rvImage with the first comment's image list.
                        ListImageMallHolder listImageHolder = new ListImageMallHolder(ShopDetailActivity.this, rvImage, commentBean.getImg_src_list());
                        listImageHolder.showImageList();
                    }
                } else {
                    tvCommentContent.setText("暂无评论");
                    llEvaluateInfo.setVisibility(View.GONE);
                }

                tvStoreName.setText(shopDetailEntity.getUser_name());
                PicUtils.loadRoundPic(ShopDetailActivity.this, shopDetailEntity.getUser_avatar(), ivStoreImage);
                tvStoreDescribe.setText(shopDetailEntity.getDescribe());
                tvStoreLogistics.setText(shopDetailEntity.getLogistics());
                tvStoreService.setText(shopDetailEntity.getService());

                // One BannerItemView is created per product image. The banner's item click
                // listener is left empty.
                mDkBanner.setVpAdapter(shopDetailEntity.getImg_src(), () -> new BannerItemView());
                mDkBanner.setOnItemClickListener((view, item, position, realPosition) -> {

                });


                // Builds one img tag per detail image, turning each path into a full URL with
                // PicUtils.getUrl. With two images, the body is two img tags back to back.
                StringBuffer stringBuffer = new StringBuffer();
                List<String> detailImage = shopDetailEntity.getDetail_img_src();
                String divHtml;
                for (int i = 0; i < detailImage.size(); i++) {
                    stringBuffer.append(
                            "<img src=\"" + PicUtils.getUrl(detailImage.get(i)) + "\" alt=\"\" />");
                }
                divHtml = stringBuffer.toString();

                // Removes page margins and stretches every image to the WebView width, keeping its
                // aspect ratio through height auto.
                String linkCss = "<style type=\"text/css\"> html,body {padding:0;margin:0;}img {width:100%;height:auto;}</style>";

                String html = "<html><header>" + linkCss + "</header>" + divHtml + "<font style=\"color:white;\">1</font></body></html>";

                // Loads the string directly as UTF-8 HTML, so there is no base URL.
                wbView.loadData(html, "text/html", "UTF-8");

                // The seller's chat account is fetched only for logged-in users. Otherwise the
                // service button first sends the user through the login handling, and onResume
                // fetches it once the user is back logged in.
                if (TellazoApplication.isLogin()) {
                    requestChat(uuid, shopDetailEntity.getUser_uuid());
                }

                // performClick goes through onViewClicked, so the spec check there decides whether
                // the popup opens or the cart request is sent.
                if (showTypeChoseFrame){
                    tvAddCar.performClick();
                }

            }
        });
    }

    /**
     * One handler serves every bound clickable view and switches on its id.
     */
    @OnClick({R.id.iv_on_back, R.id.iv_share, R.id.ll_collect, R.id.ll_service, R.id.ll_store, R.id.ll_select_spec,
            R.id.ll_in_store, R.id.tv_look_all, R.id.ll_receive_coupon,
            R.id.tv_pay, R.id.tv_add_car, R.id.ll_car})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_on_back:
                finish();
                break;
            case R.id.iv_share:
                // Sharing waits for the details. It uses the first banner image, or an empty
                // string when there are none, and seller_name stays null until requestChat has
                // answered.
                if (shopDetailEntity != null) {
                    List<String> imageList = shopDetailEntity.getImg_src();
                    String imageUrl = "";
                    if (imageList.size() > 0) {
                        imageUrl = imageList.get(0);
                    }

                    new ShareUtil(this).showShare(1, uuid, seller_name, shopDetailEntity.getDescribe(), complaintList, imageUrl);
                }
                break;
            case R.id.ll_collect:
                collectShop();
                break;
            case R.id.ll_receive_coupon:
                openCouponDialog();
                break;
            case R.id.ll_car:
                // The cart screen needs a login. Guests are handed to tokenInvalidOperate and stay
                // on this page.
                if (!TellazoApplication.isLogin()) {
                    TellazoApplication.getContext().tokenInvalidOperate();
                    return;
                }
                ARouter.getInstance().build("/mall/car").navigation();
                break;
            case R.id.ll_in_store:
                inStorePage();
                break;
            case R.id.ll_service:
                if (!TellazoApplication.isLogin()) {
                    TellazoApplication.getContext().tokenInvalidOperate();
                    return;
                }
                // While the chat account has not arrived, this click does nothing.
                if (!TextUtils.isEmpty(rongcloud_account)) {
                    // The product entity is attached as "model" so the conversation screen can
                    // show which product the chat is about.
                    ARouter.getInstance().build("/message/conversation_activity")
                            .withString("title", seller_name)
                            .withString("targetId", rongcloud_account)//此处以客服为聊天对象
                            .withObject("model", shopDetailEntity)//商品信息
                            .withInt("in_type", 0)
                            .withInt("mType", 1)
                            .navigation();
                }

                break;
            // The store row and the in-store button both open the seller's product list.
            case R.id.ll_store:
                inStorePage();
                break;
            case R.id.tv_look_all:
                ARouter.getInstance().build("/mall/mall_evaluate_list").withString("uuid", uuid).navigation();
                break;

            case R.id.ll_select_spec:
                showSpecSelect();
                break;
            case R.id.tv_add_car:
                // Add-to-cart and pay both require a chosen spec. Without one, they show a toast
                // and open the spec popup instead.
                if (TextUtils.isEmpty(standard_uuid)) {
                    ToastUtils.showShort("请先选择商品规格！");
                    showSpecSelect();
                    return;
                }
                addCarOperate();
                break;
            case R.id.tv_pay:
                if (TextUtils.isEmpty(standard_uuid)) {
                    ToastUtils.showShort("请先选择商品规格！");
                    showSpecSelect();
                    return;
                }
                toSureOrder();
                break;
            default:
                break;
        }
    }

    private void toSureOrder() {
        // Passes the current spec and quantity, with an empty user_coupon_uuid.
        ARouter.getInstance().build("/mall/sure_order")
                .withString("product_uuid", uuid)
                .withString("partner_uuid", partner_uuid)
                .withString("standard_uuid", standard_uuid)
                .withInt("count", count)
                .withString("user_coupon_uuid", "")
                .navigation();
    }

    /**
     * 收藏商品
     */
    private void collectShop() {
        // Requires the details, because the collector count on the entity is updated after the
        // request.
        if (shopDetailEntity == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("other_uuid", uuid);    //        收藏对象的 uuid
        map.put("is_product", 1);   //1:收藏的是商品，0:收藏的不是商品
        // status is the state being requested: 0 when the product is already collected (remove), 1
        // when it is not (add).
        map.put("status", ivCollect.isSelected() ? 0 : 1);
        MainServiceFactory.addCollect(map).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String s) {
                // The icon flips only after the server answers. The count is then adjusted
                // locally, not fetched again. For example, 3 becomes 4 on adding and 2 on
                // removing; removing at 0 leaves 0.
                ivCollect.setSelected(!ivCollect.isSelected());
                if (ivCollect.isSelected()) {
                    ToastUtils.showShort("添加收藏成功！");
                    shopDetailEntity.setCollect_count(shopDetailEntity.getCollect_count() + 1);
                    tvShopCollectCount.setText(shopDetailEntity.getCollect_count() + "人收藏");
                } else {
                    ToastUtils.showShort("取消收藏成功！");
                    if (shopDetailEntity.getCollect_count() != 0)
                        shopDetailEntity.setCollect_count(shopDetailEntity.getCollect_count() - 1);
                    tvShopCollectCount.setText(shopDetailEntity.getCollect_count() + "人收藏");
                }
            }
        });
    }

    /**
     * 添加购物车
     */
    private void addCarOperate() {
        // Sends the spec and quantity as currently set by the spec popup.
        Map<String, Object> mapCar = new HashMap<>();
        mapCar.put("product_uuid", uuid);//商品的UUID
        mapCar.put("standard_uuid", standard_uuid);//商品规格的UUID
        mapCar.put("count", count);//商品的数量

        MainServiceFactory.addCart(mapCar).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String s) {
                ToastUtils.showShort("加入成功");
                // Refreshes the cart badge so it includes the new entry.
                requestCarGoodsNum();
            }
        });
    }

    /**
     * 购物车数量请求
     */
    private void requestCarGoodsNum() {
        // The badge counts cart list entries, not the quantities inside them. For example, 5
        // entries show "5", 120 show "...", and an empty or missing list hides the badge.
        MainServiceFactory.getCartList().subscribe(new CommonSubscriber<String, CartListEntity>(this, CartListEntity.class) {
            @Override
            public void onResult(CartListEntity cartListEntity) {
                if (cartListEntity != null && cartListEntity.getList() != null) {
                    int goodsNum = cartListEntity.getList().size();
                    if (goodsNum > 0) {
                        tvGoodsNum.setText(goodsNum > 99 ? "..." : String.valueOf(goodsNum));
                        tvGoodsNum.setVisibility(View.VISIBLE);
                    } else {
                        tvGoodsNum.setVisibility(View.GONE);
                    }
                } else {
                    tvGoodsNum.setVisibility(View.GONE);
                }

            }
        });
    }

    private void inStorePage() {
        if (shopDetailEntity == null) {
            return;
        }
        // Opens the search-result screen in mode 4, filtered to this seller's uuid.
        ARouter.getInstance().build("/mall/mall_search_result")
                .withInt("inType", 4)
                .withString("seller_uuid", shopDetailEntity.getUser_uuid())
                .navigation();
    }

    private void showSpecSelect() {
        if (shopDetailEntity == null) {
            return;
        }

        // The popup is rebuilt on every opening. standard_uuid, standardIndex and count live in
        // the activity, so they carry over between openings, and the count shown is that one.
        View specView = LayoutInflater.from(this).inflate(R.layout.dialog_shop_spec_bottom, null);
        // SpecViewHolder gives direct access to the popup's views.
        SpecViewHolder specViewHolder = new SpecViewHolder(specView);
        specViewHolder.tvShopName.setText(shopDetailEntity.getTitle());
        specViewHolder.tvCount.setText(String.valueOf(count));
        List<ShopDetailEntity.StandardBean> standardBeanList = shopDetailEntity.getStandard();

        // Shows the stock, price and image at standardIndex before any tag is tapped.
        updateSpecInfo(specViewHolder, standardBeanList);


        // One tag per spec, labelled with the spec's name.
        TagAdapter<ShopDetailEntity.StandardBean> tagAdapter = new TagAdapter<ShopDetailEntity.StandardBean>(standardBeanList) {

            @Override
            public View getView(FlowLayout parent, int position, ShopDetailEntity.StandardBean s) {
                TextView tv = (TextView) LayoutInflater.from(ShopDetailActivity.this).inflate(R.layout.item_shop_spec, parent, false);
                tv.setText(s.getName());
                return tv;

            }
        };

        specViewHolder.tlSpec.setAdapter(tagAdapter);

        // The listener gets the set of selected positions. Each position overwrites the spec
        // fields, so if several were selected the last one iterated would win. An empty set leaves
        // the previous choice in place.
        specViewHolder.tlSpec.setOnSelectListener(selectPosSet -> {
            for (Integer integer : selectPosSet) {
                standard_uuid = standardBeanList.get(integer).getUuid();
                standardIndex = integer;
                updateSpecInfo(specViewHolder, standardBeanList);
            }
        });

        // The returned window is captured by the button listeners below so they can dismiss it.
        PopupWindow popupWindow = PopupWindowUtil.getInstant().showPopup(this, specView, 0, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        specViewHolder.ivClose.setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });

        // The popup buttons check the spec again, then act and close. The cart request is
        // asynchronous, so the popup closes before its result arrives.
        specViewHolder.tvAddCar.setOnClickListener(v -> {
            if (TextUtils.isEmpty(standard_uuid)) {
                ToastUtils.showShort("请先选择商品规格！");
                return;
            }
            addCarOperate();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });

        specViewHolder.tvPay.setOnClickListener(v -> {
            if (TextUtils.isEmpty(standard_uuid)) {
                ToastUtils.showShort("请先选择商品规格！");
                return;
            }
            toSureOrder();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
        // The activity's count is the only copy, so the next opening shows the same quantity.
        specViewHolder.ivAdd.setOnClickListener(v -> {
            count++;
            specViewHolder.tvCount.setText(String.valueOf(count));
        });

        specViewHolder.ivReduce.setOnClickListener(v -> {
            // Reducing stops at 1 and shows a toast instead.
            if (count == 1) {
                ToastUtils.showShort("再减就没啦！");
                return;
            }
            count--;
            specViewHolder.tvCount.setText(String.valueOf(count));
        });

    }

    /**
     * Reads standardIndex from the activity. It does nothing for a null or empty spec list.
     */
    private void updateSpecInfo(SpecViewHolder specViewHolder, List<ShopDetailEntity.StandardBean> standardBeanList) {
        if (standardBeanList != null && standardBeanList.size() > 0) {
            ShopDetailEntity.StandardBean  standardBean = standardBeanList.get(standardIndex);
            // Stock, price and image all come from the spec at standardIndex.
            specViewHolder.tvShopStock.setText("库存" + standardBean.getStock() + "件");

            specViewHolder.tvShopPrice.setText(UIUtil.priceHandle(standardBean.getPrice()));
            PicUtils.loadRoundPic(this, standardBean.getImg_src(), specViewHolder.ivShopImage);
        }
    }


    /**
     * A new adapter is made on every opening and kept in the field, so requestCouponData notifies
     * the one that is showing now.
     */
    private void openCouponDialog() {

        View couponView = LayoutInflater.from(this).inflate(R.layout.dialog_user_coupon, null);
        CouponViewHolder couponViewHolder = new CouponViewHolder(couponView);
        couponViewHolder.rvListCoupon.setLayoutManager(new LinearLayoutManager(this));
        shopCouponAdapter = new ShopCouponAdapter(R.layout.item_list_coupon, couponList);
        // The empty view is attached only if the list is empty when the popup opens.
        if (couponList.size() == 0) {
            View emptyView = UIUtil.getView(R.layout.empty_coupon_list);
            shopCouponAdapter.setEmptyView(emptyView);
        }

        // A child click draws the coupon at that position by its uuid.
        shopCouponAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            getCoupon(couponList.get(position).getUuid());
        });

        couponViewHolder.rvListCoupon.setAdapter(shopCouponAdapter);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The popup is half the screen height. For example, a 1920px-tall display gives 960px.
        int height = dm.heightPixels;

        PopupWindow popupWindow = PopupWindowUtil.getInstant().showPopup(this, couponView, 0, height / 2, 0);
        couponViewHolder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    private void getCoupon(String couponUUID) {
        // After a successful draw, the coupon list is requested again so the popup reflects the
        // new state.
        MainServiceFactory.drawCoupon(couponUUID).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String s) {
                ToastUtils.showShort("领取成功");
                requestCouponData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and the field set to null, so the guards in onResume and
        // onPause skip it afterwards.
        if (wbView != null) {
            wbView.destroy();
            wbView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes resume to the WebView so its pages can continue.
        if (wbView != null) {
            wbView.onResume();
        }
        // The badge is refreshed on every return, for example after changes made on the cart
        // screen.
        requestCarGoodsNum();
        // A guest who has logged in since the product came gets the seller's chat account now.
        if (TellazoApplication.isLogin() && TextUtils.isEmpty(rongcloud_account) && shopDetailEntity != null) {
            requestChat(uuid, shopDetailEntity.getUser_uuid());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wbView != null) {
            wbView.onPause();
        }
    }

    private void requestChat(String product_uuid, String seller_uuid) {
        // The chat account is looked up by product and seller.
        Map<String, Object> map = new HashMap<>();
        map.put("product_uuid", product_uuid);//商品的UUID
        map.put("seller_uuid", seller_uuid);//卖家的UUID
        MainServiceFactory.productChat(map).subscribe(new CommonSubscriber<String, ProductChatEntity>(this, ProductChatEntity.class) {
            @Override
            public void onResult(ProductChatEntity productChatEntity) {
                // These two fields feed the service button and the share dialog.
                rongcloud_account = productChatEntity.getRongcloud_account();//客服的融云账号
                seller_name = productChatEntity.getSeller_name();
                // The avatar URL is PicUtils.QINIU_DOMAIN followed by the returned path.
                // Refreshing RongIM's user cache lets the conversation screen show the seller's
                // name and avatar. Both callers run only after shopDetailEntity is set, so reading
                // the seller uuid for the extra is safe.
                UserInfo userInfo = new UserInfo(rongcloud_account, seller_name, Uri.parse(PicUtils.QINIU_DOMAIN + productChatEntity.getSeller_avatar()));
                userInfo.setExtra(shopDetailEntity.getUser_uuid());
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
        });
    }

    private void requestReport() {
        // The complaint list is replaced on each result and later passed to the share dialog.
        MainServiceFactory.complaintLists().subscribe(new CommonSubscriber<String, ComplaintEntity>(this, ComplaintEntity.class) {
            @Override
            public void onResult(ComplaintEntity entity) {
                complaintList.clear();
                complaintList.addAll(entity.getData());
            }
        });
    }
}
