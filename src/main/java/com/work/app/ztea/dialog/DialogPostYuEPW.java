/*
 * Centered dialog that asks for a balance payment password and passes what was typed to a
 * caller-supplied listener. The constructor applies the custom style, sets the window to full
 * width at the center, then looks up the views and wires the buttons. The OK button hands the
 * entered text to OnClickBottomListener without closing the dialog, while the close icon and
 * cancel button dismiss it. The setters return the dialog so a caller can chain configuration
 * before show.
 */
package com.work.app.ztea.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.work.app.ztea.R;
import com.work.app.ztea.entity.KeepTeaEntity;

/*
*余额支付密码弹窗
*/
public class DialogPostYuEPW extends Dialog {

    private KeepTeaEntity.KeepTea.ListsBean data;
    private ImageView iv_photo;

    private View ivClose;

    private View addressContainer;
    private ImageView ivPostWay;
    private ImageView ivGetWay;
    private EditText etYuePW;
    private Button btn_ok, btn_cancel;
    private int is_pick = 1;
    private DialogHolder dialogHolder;

    private Context context;
    private String address_id;

    public DialogPostYuEPW(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_post_yue_pw);
        Window window = getWindow();
        // Unlike the pickup dialog, this window is centered rather than docked to the bottom.
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
        initEvent();
    }

    private void initEvent() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The raw text, which may be empty, goes to the listener only if one is set. The dialog
        // stays open, so the listener decides whether to dismiss it after checking the password.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick(etYuePW.getText().toString());
                }

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * It is public and can also be set through setOnClickBottomListener; when it is null, OK does
     * nothing.
     */
    public OnClickBottomListener onClickBottomListener;

    private String positive;

    /**
     * Looks up only the close icon, the password field and the two buttons that initEvent wires,
     * which is why it must run before initEvent.
     */
    private void initView() {
        ivClose = findViewById(R.id.ivClose);
        etYuePW = findViewById(R.id.etYuePW);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);

    }

    /**
     * 设置数据
     *
     * @param data
     */
    public DialogPostYuEPW setData(KeepTeaEntity.KeepTea.ListsBean data) {
        this.data = data;
        setUI();
        return this;
    }

    private void setUI() {

    }

    /**
     * 显示
     */
    @Override
    public void show() {
        super.show();
    }

    public DialogPostYuEPW setDialogHolder(DialogHolder dialogHolder) {
        this.dialogHolder = dialogHolder;
        return this;
    }

    public interface DialogHolder {
        void onSuccess();
    }

    /**
     * Replaces any earlier listener and returns this for chaining.
     */
    public DialogPostYuEPW setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        /**
         * Receives the password exactly as typed, with no trimming or length check.
         */
        void onPositiveClick(String pw);

    }
}
