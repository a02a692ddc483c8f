/*
 * Lets the user rate the first item of an order with stars, text and picked photos, then uploads
 * the review. The order arrives in the intent, and updateUI fills the header and sets ordersId,
 * which addComment later sends. imgList holds picked file paths followed by one "" placeholder,
 * and the grid adapter redraws from that list after every change. addComment strips the
 * placeholder before building upload files and re-adds it when the request fails. On success it
 * posts an EventBus event and closes the activity.
 */
package com.work.app.ztea.ui.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.vondear.rxtool.RxTextTool;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.OrderDetailEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.widget.RatingBar;
import com.work.app.ztea.widget.SelfAdaptionRecycler;
import com.work.app.ztea.widget.photoView.ImgSelConfig;
import com.work.app.ztea.widget.photoView.PickPhotoActivity;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentActivity extends BaseActivity {


    @ViewInject(R.id.tv_order_number)
    TextView tv_order_number;
    @ViewInject(R.id.iv_goods_img)
    ImageView iv_goods_img;
    @ViewInject(R.id.tv_goods_name)
    TextView tv_goods_name;
    @ViewInject(R.id.tv_goods_guige)
    TextView tv_goods_guige;
    @ViewInject(R.id.tv_goods_num)
    TextView tv_goods_num;
    @ViewInject(R.id.tv_item_price)
    TextView tv_item_price;
    @ViewInject(R.id.tv_jifen)
    TextView tv_jifen;
    @ViewInject(R.id.tv_price_1)
    TextView tv_price_1;
    @ViewInject(R.id.tv_price_2)
    TextView tv_price_2;
    @ViewInject(R.id.tv_price_3)
    TextView tv_price_3;
    @ViewInject(R.id.tv_price_4)
    TextView tv_price_4;
    @ViewInject(R.id.tv_price_5)
    TextView tv_price_5;

    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.rb_comment)
    RatingBar rb_comment;
    @ViewInject(R.id.view_photo)
    SelfAdaptionRecycler view_photo;

    /**
     * Set from the intent order in updateUI. addComment sends it as the order identifier.
     */
    private String ordersId;
    /**
     * Local photo paths followed by a trailing "" placeholder. The last position is the add-photo
     * tile, never a photo.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * Binds each imgList entry to a grid cell. Earlier positions load the local file through a
     * file Uri and show a delete button. The last position shows the add-photo drawable instead.
     */
    private RecyclerAdapter mAdapter = new RecyclerAdapter<String>(APP.getInstance(), new int[]{R.layout.item_add_photo_info}) {
        @Override
        protected void convert(final RecyclerAdapterHelper helper, String item) {
            // With two photos imgList has size 3, so positions 0 and 1 load files and position 2
            // becomes the add tile.
            if(helper.getAdapterPosition()!=imgList.size()-1) {
                Uri uri = Uri.fromFile(new File(item));
                Glide.with((Context) CommentActivity.this.mContext).load(uri).into((ImageView) helper.getView(R.id.iv_photo));
                helper.setVisible(R.id.iv_del_photo,View.VISIBLE);
            }else{
                helper.setImageResource(R.id.iv_photo,R.drawable.tianjiazhaopian);
                helper.setVisible(R.id.iv_del_photo,View.GONE);

            }
            helper.getView(R.id.iv_del_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                // The position is read at click time, not bind time, so earlier removals that
                // shifted items do not remove the wrong path.
                imgList.remove(helper.getAdapterPosition());
                mAdapter.replaceAll(imgList);
                }
            });
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the add tile opens the multi-select picker. Its result returns under
                    // CHANGE_AVATAIR.
                    if(helper.getAdapterPosition() == imgList.size() - 1){
                        ImgSelConfig config = new ImgSelConfig.Builder()
                                // 是否多选
                                .multiSelect(true)
                                .build();
                        PickPhotoActivity.startActivity(CommentActivity.this,config,CHANGE_AVATAIR);
                    }
                }
            });
        }
    };
    /**
     * Request code that onActivityResult matches to recognise picker results.
     */
    public static final int CHANGE_AVATAIR = 1;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves imgList unchanged.
        if (resultCode != RESULT_OK)return;
        if(requestCode == CHANGE_AVATAIR){
            ArrayList<String> imgUrl = data.getStringArrayListExtra("result");
            // An empty selection returns before the placeholder is touched.
            if (imgUrl.size() == 0) return;
            Log.d("imageparams", "imgUrl = " + new Gson().toJson(imgUrl));
            // The placeholder is removed, the new paths are appended, and the placeholder is
            // re-added so it stays last. For example, ["a",""] plus ["b","c"] becomes
            // ["a","b","c",""].
            imgList.remove(imgList.size()-1);
            imgList.addAll(imgUrl);
            imgList.add("");
            mAdapter.replaceAll(imgList);
        }
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("商品评价");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The "goodsOrder" extra must be present with at least one goods item, because updateUI
        // reads get(0) unguarded.
        OrderDetailEntity.OrderDetail orderDetail = (OrderDetailEntity.OrderDetail) getIntent().getSerializableExtra("goodsOrder");
        updateUI(orderDetail);

        // The list starts as just the placeholder, so the three-column grid shows a single add
        // tile.
        imgList.add("");
        view_photo.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        view_photo.setAdapter(mAdapter);
        mAdapter.replaceAll(imgList);
    }

    @OnClick({R.id.iv_save})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.iv_save:
                addComment();
                break;
        }
    }

    private void addComment(){
        // A zero star step is rejected. Below five stars, text is required; a five-star review may
        // have empty text.
        int star = rb_comment.getStarStep();
        String remark = et_remark.getText().toString().trim();
        if(star==0){
            showToast("请选择评价星级");
            return;
        }
        if(star<5 && TextUtils.isEmpty(remark)){
            showToast("请输入评价内容");
            return;
        }
        // The placeholder is stripped so that only real paths become upload files.
        imgList.remove(imgList.size()-1);
        List<File> imgFiles = new ArrayList<>();
        for(int i = 0;i<imgList.size();i++){
            imgFiles.add(new File(imgList.get(i)));
        }
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.addComment(token, ordersId, String.valueOf(star), remark, imgFiles, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Restores the placeholder removed before the request, so the grid keeps its add
                // tile and a retry strips it again correctly.
                imgList.add("");
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "addComment = " + responseString);
                // The response is parsed as BaseEntity, and its ok flag decides between closing
                // and showing the server message.
                BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                if(baseEntity.isOk()){
                    // Posts EventCenter code 16 before finishing. The placeholder is not restored
                    // because the activity closes.
                    EventBus.getDefault().post(new EventCenter(16));
                    finish();
                }else{
                    imgList.add("");
                    showToast(baseEntity.msg);
                }
            }
        });
    }

    private void updateUI(OrderDetailEntity.OrderDetail bean){
        ordersId = bean.getOrder_id();
        tv_order_number.setText(bean.getNumber());
        // Only the first goods entry of the order is displayed.
        Glide.with(mContext).load(bean.getGoods_list().get(0).getImg_url()).into(iv_goods_img);
        tv_goods_name.setText(bean.getGoods_list().get(0).getTitle());
        tv_goods_guige.setText(bean.getGoods_list().get(0).getGoods_attr());
        tv_goods_num.setText("x" + bean.getGoods_list().get(0).getGoods_num());
        // Price "12" with integral "30" gives "¥ 12元+" here and "30积分" in tv_jifen. Without an
        // integral, only "¥ 12元" is shown and tv_jifen is hidden.
        tv_item_price.setText(TextUtils.isEmpty(bean.getGoods_list().get(0).getPrice()) ? "" : "¥ " + bean.getGoods_list().get(0).getPrice() + "元" + (TextUtils.isEmpty(bean.getGoods_list().get(0).getIntegral()) ? "" : "+"));
        tv_jifen.setText(!TextUtils.isEmpty(bean.getGoods_list().get(0).getIntegral()) ? bean.getGoods_list().get(0).getIntegral() + "积分" : "");
        tv_jifen.setVisibility(TextUtils.isEmpty(bean.getGoods_list().get(0).getIntegral()) ? View.GONE : View.VISIBLE);

        setTextData(tv_price_1,bean.getGoods_list().get(0).getPrice(),bean.getGoods_list().get(0).getIntegral(),bean.getOrder_type(),getResources().getColor(R.color.color_text_gray));
        // An empty or "0" shipping value shows the free-shipping text; otherwise it shows the
        // amount as "¥ X元".
        tv_price_2.setText(TextUtils.isEmpty(bean.getShip_money())||TextUtils.equals(bean.getShip_money(),"0")?"免邮":"¥ " + bean.getShip_money() + "元");
        // tv_price_4 and tv_price_5 show the same totals, in gray and in orange.
        setTextData(tv_price_4,bean.getTotal_money(),bean.getTotal_integral(),bean.getOrder_type(),getResources().getColor(R.color.color_text_gray));
        setTextData(tv_price_5,bean.getTotal_money(),bean.getTotal_integral(),bean.getOrder_type(),getResources().getColor(R.color.orange));
    }

    /**
     * Builds centered bold styled text. The price part uses the given color and is empty when
     * price is empty. Only order type "4" appends the integral in red, with "+" when a price
     * precedes it. For example, price "" and integral "100" under type "4" gives "100积分".
     */
    private void setTextData(TextView mView,String price,String integral,String orderType,int color){
        RxTextTool.Builder builder = RxTextTool.getBuilder("")
                .setBold()
                .setAlign(Layout.Alignment.ALIGN_CENTER);
        builder.append(TextUtils.isEmpty(price) ? "" : "¥ " + price + "元").setForegroundColor(color);
        if(TextUtils.equals(orderType,"4")) {
            builder.append((!TextUtils.isEmpty(price) ? "+" : "") + integral + "积分").setForegroundColor(getResources().getColor(R.color.red));
        }
        builder.into(mView);
    }
}
