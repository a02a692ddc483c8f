/*
 * Runs a two-step custom-order flow backed by the server. getData first asks for the user's
 * application status: if the returned data has any field set, step one shows a gallery of goods
 * from getMakeGoods; otherwise a blurred-background form is shown, and submitMakeApply sends it.
 * In step one the user picks goods and a quantity, then tv_step confirms and switches to step two,
 * where getMakePackage fills a package gallery that a series picker can filter. tv_stepFinish then
 * calls submitCustomMake, which opens GoodsBalanceActivity. goodsInfo, packageInfo, seriesId and
 * applyId carry the user's choices between these steps, and event code 39 resets the view to step
 * one.
 */
package com.work.app.ztea.ui.fragment.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.orhanobut.logger.Logger;
import com.work.app.ztea.R;
import com.work.app.ztea.adapter.CardAdapter;
import com.work.app.ztea.adapter.MyBannerAdapter;
import com.work.app.ztea.base.BaseFragment;
import com.work.app.ztea.entity.GoodsOrderEntity;
import com.work.app.ztea.entity.broker.OrderDetail;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.goods.GoodsBalanceActivity;
import com.work.app.ztea.utils.BaseUtils;
import com.work.app.ztea.utils.FastBlurUtil;
import com.work.app.ztea.utils.GalleryLayoutManager;
import com.work.app.ztea.utils.GallyPageTransformer;
import com.work.app.ztea.utils.ScaleTransformer;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomMadeFragment extends BaseFragment {

    /**
     * Goods shown in the step-one gallery. getMakeGoods replaces this field with the response
     * list, so selectGoodAdapter, built on the earlier empty list, only sees the new items through
     * its dataChange call.
     */
    List<OrderDetail.Good> goodsList = new ArrayList<>();
    /**
     * Packages for step two. getMakePackage clears the old list and then points this field at the
     * response list, passing the new list to cardAdapter through dataChange.
     */
    List<OrderDetail.Good> packageList = new ArrayList<>();
    /**
     * Series offered by the linearLayout_xilie picker. Filled only from the first successful
     * getMakePackage response, as isUpdate controls.
     */
    List<OrderDetail.Good> seriesList = new ArrayList<>();

    @ViewInject(R.id.tv_info)
    TextView tv_info;

    @ViewInject(R.id.tv_price)
    TextView tv_price;

    @ViewInject(R.id.tv_unit)
    TextView tv_unit;

    @ViewInject(R.id.tv_material)
    TextView tv_material;
    @ViewInject(R.id.tv_materialbottom)
    TextView tv_materialbottom;

    @ViewInject(R.id.tv_materialStyle)
    TextView tv_materialStyle;

    @ViewInject(R.id.tv_materialStylebottom)
    TextView tv_materialStylebottom;

    @ViewInject(R.id.viewPager)
    ViewPager viewPager;

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;



    @ViewInject(R.id.linearLayout_firsrStep)
    LinearLayout linearLayout_firsrStep;

    @ViewInject(R.id.linearLayout_finishStep)
    LinearLayout linearLayout_finishStep;

    @ViewInject(R.id.et_num)
    EditText et_num;

    @ViewInject(R.id.tv_totalNum)
    TextView tv_totalNum;

    @ViewInject(R.id.tv_totalNumName)
    TextView tv_totalNumName;

    @ViewInject(R.id.tv_totalPrice)
    TextView tv_totalPrice;

    @ViewInject(R.id.et_remark)
    EditText et_remark;

    @ViewInject(R.id.linearLayout_banner)
    LinearLayout linearLayout_banner;
    @ViewInject(R.id.materialStyle_viewPager)
    ViewPager materialStyle_viewPager;
    @ViewInject(R.id.linearLayout_materialStyleBanner)
    LinearLayout linearLayout_materialStyleBanner;

    @ViewInject(R.id.imageView_bg)
    ImageView imageView_bg;


    @ViewInject(R.id.constraint_popView)
    ConstraintLayout constraint_popView;

    @ViewInject(R.id.et_store)
    EditText et_store;

    @ViewInject(R.id.etAddress)
    EditText etAddress;

    @ViewInject(R.id.et_price)
    EditText et_price;

    @ViewInject(R.id.et_phone)
    EditText et_phone;

    @ViewInject(R.id.tv_materialType)
    TextView tv_materialType;

    @ViewInject(R.id.linearLayout_xilie)
    LinearLayout linearLayout_xilie;

    private CardAdapter cardAdapter;
    private MyBannerAdapter goodsAdapter;
    private MyBannerAdapter packageAdapter;

    /**
     * Goods currently chosen in step one. It stays null until getMakeGoods returns a non-empty
     * list, and the quantity watcher and tv_step do nothing while it is null. Gallery selection,
     * item clicks and ViewPager page selection all overwrite it.
     */
    private OrderDetail.Good goodsInfo;
    /**
     * Package currently chosen in step two. getMakePackage sets it to null when a response has no
     * packages, and tv_stepFinish then does nothing.
     */
    private OrderDetail.Good packageInfo;

    /**
     * Holds the response most recently parsed by getData, submitMakeApply, getMakeGoods or
     * getMakePackage. Each of the four overwrites it, so it only reflects the latest of these
     * responses.
     */
    private OrderDetail orderDetail;

    /**
     * After the first successful package response fills seriesList, this flips to true. Later
     * responses, including those filtered by a chosen seriesId, then leave the picker's series
     * untouched.
     */
    private Boolean isUpdate = false;
    /**
     * Taken from the status response in getData. It is sent with submitCustomMake and passed on as
     * the "apply_id" extra.
     */
    private String applyId = "";
    /**
     * Empty until a series is picked, then sent to getMakePackage. Event 39 clears it back to
     * empty.
     */
    private String seriesId = "";

    @ViewInject(R.id.selectGoodsRecyclerView)
    RecyclerView selectGoodsRecyclerView;

    private CardAdapter selectGoodAdapter;

    /**
     * Set only through newInstance, straight onto the field rather than through fragment
     * arguments.
     */
    private int type = 0;

    /**
     * Values: 0 while choosing goods; 1 after the tv_step confirmation; back to 0 when event 39
     * arrives.
     */
    private int stepIndex = 0;//当前步骤是第几步

    private int[] mPics = new int[] {R.mipmap.area1, R.mipmap.area2, R.mipmap.area3, R.mipmap.area4};
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_custommade;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        // All three panels start hidden until getData's response calls showLinearLayout_firsrStep
        // or showConstraint_popView.
        constraint_popView.setVisibility(View.GONE);
        linearLayout_firsrStep.setVisibility(View.GONE);
        linearLayout_finishStep.setVisibility(View.GONE);

        // The response handlers of getMakeGoods and getMakePackage call dataChange on
        // selectGoodAdapter and cardAdapter, so both adapters have to exist before any response
        // arrives.
        initSelectGoodsRecyclerView();
        initRecyclerView();

        // Only attaches the quantity TextWatcher. Each further call would add one more listener to
        // et_num.
        getTotlePrice();



    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {

        // Starts the status request whose response decides which panel appears.
        getData();

    }

    //展示第一步空白
    public void showConstraint_popView(){
        // Shows the application form that tv_submit sends, with the other two panels hidden.
        constraint_popView.setVisibility(View.VISIBLE);
        linearLayout_firsrStep.setVisibility(View.GONE);
        linearLayout_finishStep.setVisibility(View.GONE);
        bgImageViewSetImageBitmap();
    }

    //展示第一步获取商品信息
    public void showLinearLayout_firsrStep(){
        constraint_popView.setVisibility(View.GONE);
        linearLayout_firsrStep.setVisibility(View.VISIBLE);
        linearLayout_finishStep.setVisibility(View.GONE);
    }

    //展示第二步获取套餐信息
    public void showLinearLayout_finishStep(){
        constraint_popView.setVisibility(View.GONE);
        linearLayout_firsrStep.setVisibility(View.GONE);
        linearLayout_finishStep.setVisibility(View.VISIBLE);
    }



    /**
     * type is assigned directly on the new instance; no other code in this class reads it.
     */
    public static CustomMadeFragment newInstance(int type){
        CustomMadeFragment mineFragment = new CustomMadeFragment();
        mineFragment.type = type;
        return mineFragment;
    }

    public void bgImageViewSetImageBitmap(){
        //模糊处理背景图
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), com.work.app.ztea.R.drawable.goodsbg);
        // Decodes the goodsbg drawable and passes it through FastBlurUtil.toBlur with 10 before
        // setting it as the form's background.
        Bitmap blurBmp = FastBlurUtil.toBlur(bmp, 10);
        imageView_bg.setImageBitmap(blurBmp);
    }

    //动态获取到总价
    public void getTotlePrice(){
        // Keeps the total price and total count in step with et_num as the user types.
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Both branches read goodsInfo, so nothing is updated until a goods item has been
                // selected.
                if (goodsInfo == null) return;
                // An empty field shows zero totals in the goods' unit instead of being parsed.
                if(!TextUtils.isEmpty(editable.toString())){
                    float num = Float.valueOf(editable.toString());
                    // Total price = unit price × quantity × pieces, rounded to two decimals
                    // through ×100, Math.round and /100. For example, price "12.5", quantity 3 and
                    // pieces "10" give 375 × 100 = 37500, which rounds to 37500 and shows as
                    // "375.0元". Price "0.333" with quantity 1 and pieces 1 gives 33.3, rounded to
                    // 33, shown as "0.33元".
                    float totlePrice = Math.round(Float.valueOf(goodsInfo.getPrice()) * num * Float.valueOf(goodsInfo.getPieces()) * 100) / (float)100;
                    tv_totalPrice.setText(String.valueOf(totlePrice)+"元");

                    // Total count = pieces × quantity, here parsed as integers, followed by the
                    // unit. For example, pieces 10 and quantity 3 show "30" plus the unit.
                    Integer totleNum = Integer.valueOf(goodsInfo.getPieces()) * Integer.valueOf(editable.toString());
                    tv_totalNum.setText(totleNum+goodsInfo.getUnit());
                }else {
                    tv_totalPrice.setText("0元");
                    tv_totalNum.setText("0"+goodsInfo.getUnit());
                }

            }
        });
    }

    @OnClick({R.id.linearLayout_xilie,R.id.tv_service_phone,R.id.tv_step,R.id.tv_stepFinish,R.id.tv_submit})
    public void onClick(View view){
        switch (view.getId()){

            case R.id.linearLayout_xilie:

                // Builds the picker entries from series titles, keeping the same index order as
                // seriesList.
                final List<String> stringList = new ArrayList<>();
                for (int i = 0; i < seriesList.size(); i++) {
                    stringList.add(seriesList.get(i).getTitle());
                }

                OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3,View v) {
                        // Ignores a picked index outside the title list, for example when
                        // seriesList is empty.
                        if (options1 >= stringList.size()) return;
                        String s = stringList.get(options1);
                        tv_materialType.setText(s);

                        // Maps the picked title back to an id. With duplicate titles, the last
                        // matching series wins.
                        for (int i = 0; i < seriesList.size(); i++) {
                            if (s.equals(seriesList.get(i).getTitle())){
                                seriesId = seriesList.get(i).getId();
                            }
                        }

                        // Reloads packages for the current goods, now filtered by the new
                        // seriesId.
                        getMakePackage();
                    }
                }).build();

                pvOptions.setPicker(stringList);

                pvOptions.show();

                break;

            case R.id.tv_service_phone:
                BaseUtils.intoTencent(mContext);
                break;

            case R.id.tv_step:
                // Does nothing until a goods item is loaded.
                if (goodsInfo == null) break;
                if(TextUtils.isEmpty(et_num.getText().toString().trim())){
                    showToast(et_num.getHint().toString());
                    return;
                }else if(Integer.valueOf(et_num.getText().toString().trim()) < Integer.valueOf(goodsInfo.getMin_num())){
                    showToast("该商品"+goodsInfo.getMin_num()+"件起订");
                    return;
                }else if(Integer.valueOf(et_num.getText().toString().trim()) > Integer.valueOf(goodsInfo.getStock())){
                    showToast("库存不足");
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("温馨提示");
                builder.setMessage("确定选择 "+goodsInfo.getTitle()+" 产品吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only after the user confirms does the view move to step two and load the
                        // packages for the chosen goods.
                        stepIndex = 1;

                        // Posts event code 38 with "0" on the default EventBus for other
                        // subscribers.
                        EventBus.getDefault().post(new EventCenter(38,"0"));

                        constraint_popView.setVisibility(View.GONE);
                        linearLayout_firsrStep.setVisibility(View.GONE);
                        linearLayout_finishStep.setVisibility(View.VISIBLE);
                        getMakePackage();
                    }
                }).setNegativeButton("取消", null);
                AlertDialog dialog= builder.create();
                dialog.show();


                break;

            case R.id.tv_stepFinish:
                // Without a chosen package nothing happens, so submitCustomMake only runs when
                // packageInfo was set at click time.
                if (packageInfo == null) break;
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                builder1.setTitle("温馨提示");
                builder1.setMessage("确定选择 "+packageInfo.getTitle()+" 吗？");
                builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitCustomMake();
                    }
                }).setNegativeButton("取消", null);
                AlertDialog dialog1 = builder1.create();
                dialog1.show();
                break;

            case R.id.tv_submit:
                // Sends the application form; its validation lives in submitMakeApply.
                submitMakeApply();
                break;
        }
    }
    //下滑滚动滑动展示,材料
    private void initSelectMaterial() {
        //设置ViewPager
        goodsAdapter = new MyBannerAdapter(mContext, goodsList);

        //将适配器设置到ViewPager中
        viewPager.setAdapter(goodsAdapter);
        //设置一个屏幕显示多个页面
        viewPager.setPageMargin(20);
        // Sets the offscreen limit to the item count, so every goods page stays created once it
        // has been laid out.
        viewPager.setOffscreenPageLimit(goodsList.size());
        //设置页面移动规则
        viewPager.setPageTransformer(true,new GallyPageTransformer());
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Guards against a page index beyond the current goodsList, since the field may
                // have been replaced.
                if(goodsList.size() > position){
                    goodsInfo = goodsList.get(position);

                    tv_material.setText(goodsInfo.getTitle());
                    tv_materialbottom.setText(goodsInfo.getTitle());

                    tv_info.setText(goodsInfo.getRemark());

                    tv_price.setText(goodsInfo.getPrice()+"/"+goodsInfo.getUnit());

                    tv_unit.setText(goodsInfo.getGuige());


                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //ViewPager布局控制涮屏
        linearLayout_banner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the surrounding layout are passed to the ViewPager, so swipes outside
                // the pager's own bounds also move the pages.
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    //下滑滚动滑动展示,包装规格
    private void initSelectMaterialStyle() {
        //设置ViewPager
        packageAdapter = new MyBannerAdapter(mContext, packageList);

        //将适配器设置到ViewPager中
        materialStyle_viewPager.setAdapter(packageAdapter);
        //设置一个屏幕显示多个页面
        materialStyle_viewPager.setPageMargin(20);
        // Same offscreen rule as the goods pager, here sized by packageList.
        materialStyle_viewPager.setOffscreenPageLimit(packageList.size());
        //设置页面移动规则
        materialStyle_viewPager.setPageTransformer(true,new GallyPageTransformer());
        materialStyle_viewPager.setCurrentItem(0);

        materialStyle_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {



            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a package page only shows a toast with its index; packageInfo is not
                // changed here.
                Toast.makeText(mContext,"当前条目："+position, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //ViewPager布局控制涮屏
        linearLayout_materialStyleBanner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwards touches on the surrounding layout to the package ViewPager, as for the
                // goods pager.
                return materialStyle_viewPager.dispatchTouchEvent(event);
            }
        });
    }

    //下滑滚动滑动展示,商品
    private void initSelectGoodsRecyclerView() {

        // Gallery-style horizontal list for goods. The ScaleTransformer and selection listener
        // below drive what the labels show.
        GalleryLayoutManager selectGoodlayoutManager = new GalleryLayoutManager(0);

        //绑定recycleView
        selectGoodlayoutManager.attach(selectGoodsRecyclerView, 0);
        //设置缩放动画效果
        selectGoodlayoutManager.setItemTransformer(new ScaleTransformer());




        // The subclass only delegates to CardAdapter's own view holder creation.
        selectGoodAdapter = new CardAdapter(mContext, goodsList){
            @Override
            public CardAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
                CardAdapter.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                return viewHolder;
            }
        };

        selectGoodAdapter.setOnItemClickListener(new CardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // A tap sets goodsInfo and opens that single image in MNImageBrowser, but does not
                // refresh the labels or totals. Those follow gallery selection.
                if(goodsList.size() > position) {

                    goodsInfo = goodsList.get(position);
                    ArrayList<String> stringArrayList = new ArrayList<String>();
                    stringArrayList.add(goodsInfo.getImage());
                    MNImageBrowser.showImageBrowser(mContext, itemView, 0, stringArrayList);
                }

            }
        });

        selectGoodlayoutManager.setCallbackInFling(true);
        //添加选中位置改变监听器
        selectGoodlayoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final RecyclerView recyclerView, final View item, final int position) {
                if(goodsList.size() > position) {
                    // Selecting a centred item copies its fields into the labels and recomputes
                    // the totals with the same formula as the et_num watcher.
                    goodsInfo = goodsList.get(position);

                    tv_material.setText(goodsInfo.getTitle());
                    tv_materialbottom.setText(goodsInfo.getTitle());

                    tv_info.setText(goodsInfo.getRemark());

                    tv_price.setText(goodsInfo.getPrice()+"/"+goodsInfo.getUnit());

                    tv_unit.setText(goodsInfo.getGuige());
                    // The total-count caption is only set here, so it takes a unit once a gallery
                    // selection happens.
                    tv_totalNumName.setText("合计"+goodsInfo.getUnit()+"数");

                    if(!TextUtils.isEmpty(et_num.getText().toString().trim())){
                        float num = Float.valueOf(et_num.getText().toString().trim());
                        float totlePrice = Math.round(Float.valueOf(goodsInfo.getPrice().toString()) * num * Float.valueOf(goodsInfo.getPieces()) * 100) / (float)100;
                        tv_totalPrice.setText(String.valueOf(totlePrice)+"元");

                        Integer totleNum = Integer.valueOf(goodsInfo.getPieces()) * Integer.valueOf(et_num.getText().toString().trim());
                        tv_totalNum.setText(totleNum+goodsInfo.getUnit());
                    }else {
                        tv_totalPrice.setText("0元");
                        tv_totalNum.setText("0"+goodsInfo.getUnit());
                    }

                }
            }
        });
        //设置适配器
        selectGoodsRecyclerView.setAdapter(selectGoodAdapter);
    }

    private void initRecyclerView() {

        // Second gallery list, for packages in step two, set up the same way as the goods list.
        GalleryLayoutManager layoutManager = new GalleryLayoutManager(0);

        //绑定recycleView
        layoutManager.attach(mRecyclerView, 0);
        //设置缩放动画效果
        layoutManager.setItemTransformer(new ScaleTransformer());




        cardAdapter = new CardAdapter(mContext, packageList){
            @Override
            public CardAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
                CardAdapter.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                return viewHolder;
            }
        };

        cardAdapter.setOnItemClickListener(new CardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // A tap sets packageInfo and shows its image, but the labels only change on
                // selection.
                if(packageList.size() > position) {

                    packageInfo = packageList.get(position);
                    ArrayList<String> stringArrayList = new ArrayList<String>();
                    stringArrayList.add(packageInfo.getImage());
                    MNImageBrowser.showImageBrowser(mContext, itemView, 0, stringArrayList);
                }
            }
        });

        layoutManager.setCallbackInFling(true);
        //添加选中位置改变监听器
        layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final RecyclerView recyclerView, final View item, final int position) {
                if(packageList.size() > position) {
                    // The selected package becomes the one that submitCustomMake sends.
                    packageInfo = packageList.get(position);

                    tv_materialStyle.setText(packageInfo.getTitle());
                    tv_materialStylebottom.setText(packageInfo.getTitle());
                }
            }
        });
        //设置适配器
        mRecyclerView.setAdapter(cardAdapter);
    }

    /**
     * 获取当前订单信息
     */
    public void getData(){

        // The progress dialog is hidden in both callbacks before anything else runs.
        showProgressDialog();

        Api.getMakeStatus(UserService.getUserInfo().getToken(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();

                Log.d("params", "ordersdetail = " + s);
                Logger.json(s);

                orderDetail = AbGsonUtil.json2Bean(s, OrderDetail.class);

                // A failed status, or a response with no data, shows the server message and leaves
                // every panel hidden.
                if(orderDetail.isOk() && orderDetail.data != null){

                    // Data with at least one non-null, non-empty field counts as an existing
                    // application, so the user goes to step one with its id. Otherwise the empty
                    // form is shown. For example, if all fields are null or "" the result is false
                    // and the form appears.
                    if(checkObjFieldIsNotNull(orderDetail.data)){
                        applyId = orderDetail.data.getId();
                        showLinearLayout_firsrStep();
                        getMakeGoods();
                    }else {
                        showConstraint_popView();
                    }

                }else {
                    showToast(orderDetail.msg);
                }

            }
        });

    }

    /**
     * 第一步提交定制申请
     */
    public void submitMakeApply(){

        // Store, price and phone are required, and the first empty one shows its own hint as a
        // toast. The address is sent even when empty.
        if(TextUtils.isEmpty(et_store.getText().toString().trim())){
            showToast(et_store.getHint().toString());
            return;
        }else if(TextUtils.isEmpty(et_price.getText().toString().trim())){
            showToast(et_price.getHint().toString());
            return;
        }else if(TextUtils.isEmpty(et_phone.getText().toString().trim())){
            showToast(et_phone.getHint().toString());
            return;
        }

        showProgressDialog();

        Api.submitMakeApply(UserService.getUserInfo().getToken(), et_store.getText().toString().trim(),
                etAddress.getText().toString().trim(), et_price.getText().toString().trim(),
                et_phone.getText().toString().trim(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();

                Log.d("params", "ordersdetail = " + s);
                Logger.json(s);

                orderDetail = AbGsonUtil.json2Bean(s, OrderDetail.class);

                if(orderDetail.isOk()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("温馨提示");
                    builder.setMessage(orderDetail.msg);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog's OK posts event code 40 with "0" on the default
                            // EventBus.
                            EventBus.getDefault().post(new EventCenter(40,"0"));
                        }
                    });
                    // Because the dialog is not cancelable, only the OK button dismisses it, and
                    // that always posts the event.
                    builder.setCancelable(false);
                    AlertDialog dialog= builder.create();
                    dialog.show();

                }else {
                    showToast(orderDetail.msg);
                }

            }
        });
    }

    /**
     * 获取定制商品信息
     */
    public void getMakeGoods(){

        showProgressDialog();

        Api.getMakeGoods(UserService.getUserInfo().getToken(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();

                Log.d("params", "ordersdetail = " + s);
                Logger.json(s);

                orderDetail = AbGsonUtil.json2Bean(s, OrderDetail.class);

                if(orderDetail.isOk() && orderDetail.data != null){

                    // The field now points at the response list, not the list the adapter was
                    // built with.
                    goodsList = orderDetail.data.getLists();

                    // With an empty list, goodsInfo, the labels and the adapter all keep their
                    // previous state. On the first load that leaves goodsInfo null.
                    if(goodsList.size() > 0){
                        goodsInfo = goodsList.get(0);

                        tv_material.setText(goodsInfo.getTitle());
                        tv_materialbottom.setText(goodsInfo.getTitle());

                        tv_info.setText(goodsInfo.getRemark());

                        tv_price.setText(goodsInfo.getPrice()+"/"+goodsInfo.getUnit());

                        tv_unit.setText(goodsInfo.getGuige());

                        // Hands the new list to the adapter, because the adapter still holds the
                        // old list object.
                        selectGoodAdapter.dataChange(goodsList);
                    }

                }else {
                    showToast(orderDetail.msg);
                }

            }
        });


    }

    /**
     * 获取定制奏包装信息
     */
    public void getMakePackage(){

        showProgressDialog();

        // Sends the chosen goods id and seriesId, which is an empty string until a series is
        // picked.
        Api.getMakePackage(UserService.getUserInfo().getToken(),goodsInfo.getId(),seriesId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();

                Log.d("params", "ordersdetail = " + s);
                Logger.json(s);

                orderDetail = AbGsonUtil.json2Bean(s, OrderDetail.class);

                if(orderDetail.isOk() && orderDetail.data != null){

                    // Empties the old list object, which cardAdapter was built with, before the
                    // field is pointed at the response list.
                    packageList.clear();
                    packageList = orderDetail.data.getLists();

                    // Only the first successful response fills the series picker.
                    if(!isUpdate){
                        seriesList.clear();
                        seriesList = orderDetail.data.getSeries();
                        isUpdate = true;
                    }

                    // When the response has no packages, no package is chosen, so the final step
                    // submits none; the labels keep their previous values.
                    if(packageList.size() > 0){
                        packageInfo = packageList.get(0);

                        tv_materialStyle.setText(packageInfo.getTitle());
                        tv_materialStylebottom.setText(packageInfo.getTitle());

                        cardAdapter.dataChange(packageList);
                    }else {
                        packageInfo = null;
                    }

                }else {
                    showToast(orderDetail.msg);
                }

            }
        });


    }

    /**
     * 第二步最终确认提交定制数据
     */
    public void submitCustomMake(){

        showProgressDialog();

        // Sends applyId, the chosen goods and package ids, and the trimmed quantity and remark.
        // The quantity is sent as typed, without the checks made in tv_step.
        Api.submitCustomMake(UserService.getUserInfo().getToken(), applyId, goodsInfo.getId(),packageInfo.getId(),
                et_num.getText().toString().trim(),et_remark.getText().toString().trim(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();

                Log.d("params", "ordersdetail = " + s);
                Logger.json(s);

                GoodsOrderEntity goodsOrderEntity = AbGsonUtil.json2Bean(s, GoodsOrderEntity.class);

                // A successful order opens GoodsBalanceActivity. A failure or missing data shows
                // the server message instead.
                if(goodsOrderEntity.isOk() && goodsOrderEntity.data != null){

                    // Passes the order data plus the "apply_id" and "package_id" extras that
                    // identify the application and the package.
                    Intent intent = new Intent(getContext(), GoodsBalanceActivity.class).putExtra("goodsOrder", goodsOrderEntity.data).putExtra("apply_id",applyId).putExtra("package_id",packageInfo.getId());
                    startActivity(intent);

                }else {
                    showToast(goodsOrderEntity.msg);
                }

            }
        });


    }

    @Override
    protected void onEventComing(EventCenter event) {
        super.onEventComing(event);
        // Event code 39 returns the view to step one and clears the series choice. goodsInfo,
        // packageInfo and the loaded lists are kept as they are.
        if(event.getEventCode() == 39){

            stepIndex = 0;
            constraint_popView.setVisibility(View.GONE);
            linearLayout_firsrStep.setVisibility(View.VISIBLE);
            linearLayout_finishStep.setVisibility(View.GONE);
            seriesId = "";
            // Resets the series label to its prompt text, matching the cleared seriesId.
            tv_materialType.setText("请选择系列");

        }
    }

    /**
     * 判断对象是否有非空字段
     */
    public static boolean checkObjFieldIsNotNull(Object obj){
        try {
            // getDeclaredFields covers only fields declared on the object's own class, not
            // inherited ones.
            Field[] fields = obj.getClass().getDeclaredFields();
            boolean hasValue = false;
            for (Field field : fields) {
                field.setAccessible(true);
                // A field counts when its value is non-null and not equal to the empty string. The
                // loop keeps scanning after a hit, but the result does not change.
                if (field.get(obj) != null && !"".equals(field.get(obj))) {
                    hasValue = true;
                }
            }
            return hasValue;
        } catch (Exception e) {
            return false;
        }
    }

}
