/*
 * Edits one delivery address: name, mobile, a province/city/county region and a default flag. In
 * edit mode initComponents fetches the address and fills the form, setting the three region fields
 * through setRegion. The region picker sets them the same way. The picker's three parallel lists
 * are read from the asset when the picker first opens, then reused. save() sends the form as a new
 * address or as an update of uuid, and on success it returns RESULT_OK.
 */
package cn.tellazo.templates.ui.mall;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.entity.AddressEntity;
import cn.tellazo.templates.R;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增/编辑收货地址: without a uuid it adds an address, with one it edits it. The region comes from
 * a province / city / county picker over assets/region.json. Saved: RESULT_OK and closes.
 */
@Route(path = "/mall/mall_address_detail")
public class AddressDetailActivity extends BaseActivity {

    /**
     * Route extra: null or empty means add; otherwise it names the address to load and to update.
     */
    @Autowired(name = "uuid")
    public String uuid;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.et_detail_address)
    EditText etDetailAddress;
    @BindView(R.id.iv_default)
    ImageView ivDefault;
    /**
     * Region parts as last loaded or picked; they stay null until setRegion runs, and save() sends
     * them as they stand.
     */
    private String province;
    private String city;
    private String county;
    /**
     * Parallel picker data: provinces[i] owns cities[i], and cities[i][j] owns counties[i][j], so
     * one set of picker indexes selects at every depth.
     */
    private final List<String> provinces = new ArrayList<>();
    private final List<List<String>> cities = new ArrayList<>();
    private final List<List<List<String>>> counties = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_detail;
    }

    @Override
    protected void initComponents() {
        addSindleTitleBar(TextUtils.isEmpty(uuid) ? "新增收货地址" : "编辑收货地址");
        if (!TextUtils.isEmpty(uuid)) {
            MainServiceFactory.getAddressDetails(uuid)
                    .subscribe(new CommonSubscriber<String, AddressEntity.AddressListBean>(this, AddressEntity.AddressListBean.class) {
                        @Override
                        public void onResult(AddressEntity.AddressListBean address) {
                            etName.setText(address.getName());
                            etMobile.setText(address.getMobile());
                            setRegion(address.getProvince(), address.getCity(), address.getCounty());
                            etDetailAddress.setText(address.getDetail_address());
                            // Only is_default equal to 1 counts as default; the icon's selected
                            // state is the flag save() later reads.
                            ivDefault.setSelected(address.getIs_default() == 1);
                        }
                    });
        }
    }

    private void setRegion(String province, String city, String county) {
        this.province = province;
        this.city = city;
        this.county = county;
        tvRegion.setText(province + " " + city + " " + county);
    }

    @OnClick({R.id.tv_region, R.id.ll_default, R.id.bt_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_region:
                showRegionPicker();
                break;
            case R.id.ll_default:
                // Only toggles the icon; nothing is sent until save.
                ivDefault.setSelected(!ivDefault.isSelected());
                break;
            case R.id.bt_save:
                save();
                break;
            default:
                break;
        }
    }

    private void showRegionPicker() {
        // Filled on the first open and kept afterwards; if reading fails the lists stay empty and
        // the next open tries again.
        if (provinces.isEmpty()) {
            loadRegions();
        }
        // The callback maps the three chosen indexes back through the same lists; for example (0,
        // 1, 2) gives provinces[0], cities[0][1] and counties[0][1][2].
        OptionsPickerView<String> picker = new OptionsPickerBuilder(this, (options1, options2, options3, v) ->
                setRegion(provinces.get(options1), cities.get(options1).get(options2), counties.get(options1).get(options2).get(options3)))
                .setTitleText("选择地区")
                .build();
        // Passing nested lists links the wheels, so the city and county wheels follow the chosen
        // province.
        picker.setPicker(provinces, cities, counties);
        picker.show();
    }

    /**
     * region.json: {province: {city: [county, ...]}} in display order.
     */
    private void loadRegions() {
        try (Reader reader = new InputStreamReader(getAssets().open("region.json"), StandardCharsets.UTF_8)) {
            // Asking Gson for LinkedHashMap types keeps the file's key order, which becomes the
            // picker's display order.
            Map<String, LinkedHashMap<String, List<String>>> regions = GsonUtils.getGson().fromJson(reader,
                    new TypeToken<LinkedHashMap<String, LinkedHashMap<String, List<String>>>>() {
                    }.getType());
            // Each province adds exactly one entry to each of the three lists, which keeps them
            // index-aligned.
            for (Map.Entry<String, LinkedHashMap<String, List<String>>> entry : regions.entrySet()) {
                provinces.add(entry.getKey());
                cities.add(new ArrayList<>(entry.getValue().keySet()));
                // values() iterates in the same order as keySet(), so each city's counties sit at
                // that city's index.
                counties.add(new ArrayList<>(entry.getValue().values()));
            }
        } catch (IOException e) {
            // The exception is only printed; the picker then opens with whatever the lists already
            // hold.
            e.printStackTrace();
        }
    }

    private void save() {
        Map<String, Object> params = new HashMap<>();
        // Text fields are trimmed; nothing here checks that a field is filled in before sending.
        params.put("name", etName.getText().toString().trim());
        params.put("mobile", etMobile.getText().toString().trim());
        params.put("province", province);
        params.put("city", city);
        params.put("county", county);
        params.put("detail_address", etDetailAddress.getText().toString().trim());
        // Sent as 1 or 0, the same encoding initComponents reads back from is_default.
        params.put("is_default", ivDefault.isSelected() ? 1 : 0);
        // Both calls get the same parameter map; only whether uuid is present chooses add or
        // update.
        Observable<String> request = TextUtils.isEmpty(uuid) ? MainServiceFactory.addAddress(params)
                : MainServiceFactory.updateAddress(uuid, params);
        request.subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String s) {
                ToastUtils.showShort("保存成功");
                // RESULT_OK is the result AddressActivity's EDIT handling waits for before it
                // reloads.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
