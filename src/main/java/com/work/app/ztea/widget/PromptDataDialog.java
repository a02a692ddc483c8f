/*
 * Holds the texts, the input state and the button settings in fields, and copies them into the
 * views when those are created. Button setters must be called before the dialog is shown, because
 * buttons are wired only in onCreateView. Text and input setters also refresh a dialog that is
 * already showing. getEditName reads the input and dismiss follows each button's listener.
 */
package com.work.app.ztea.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.work.app.ztea.R;

/**
 * A prompt with a title, a message, an optional input and up to two buttons. Built once and reused: the
 * setters keep their values and also update the views while it shows. A button runs its listener and
 * closes the dialog.
 */
public class PromptDataDialog extends DialogFragment {

    public interface OnClickApi {
        void onClick(DialogFragment dialog, View view);
    }

    private String title;
    private String message;
    private String editMessage;
    private boolean showEdit;
    private String leftText;
    private String rightText;
    private OnClickApi leftListener;
    private OnClickApi rightListener;

    private TextView tvTitle;
    private TextView tvMessage;
    private EditText etEdit;

    public static PromptDataDialog newInstance(String title, String message) {
        // Values are kept in fields, not in an arguments Bundle, so they are lost if the system
        // recreates the fragment.
        PromptDataDialog dialog = new PromptDataDialog();
        dialog.title = title;
        dialog.message = message;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the window's own title bar; the layout carries its own title view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_prompt_data, container, false);
        tvTitle = view.findViewById(R.id.tv_prompt_title);
        tvMessage = view.findViewById(R.id.tv_prompt_message);
        etEdit = view.findViewById(R.id.et_prompt_edit);
        // Buttons are wired only here, so a later setLeftButton or setRightButton changes nothing
        // on a dialog that is already showing.
        setupButton((TextView) view.findViewById(R.id.tv_prompt_left), leftText, leftListener);
        setupButton((TextView) view.findViewById(R.id.tv_prompt_right), rightText, rightListener);
        showValues();
        return view;
    }

    private void setupButton(TextView button, String text, final OnClickApi listener) {
        // A null text hides the button; an empty string keeps it visible but blank.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still lets the button close the dialog.
                if (listener != null) {
                    listener.onClick(PromptDataDialog.this, v);
                }
                // dismiss runs after the listener, so the listener can still read getEditName from
                // the live input.
                dismiss();
            }
        });
    }

    private void showValues() {
        // Before onCreateView the views are null. The values stay in the fields and are shown once
        // the views exist.
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(title);
        tvMessage.setText(message);
        // The message is hidden when it is empty or when the input is shown, so the input takes
        // its place.
        tvMessage.setVisibility(TextUtils.isEmpty(message) || showEdit ? View.GONE : View.VISIBLE);
        etEdit.setText(editMessage);
        etEdit.setVisibility(showEdit ? View.VISIBLE : View.GONE);
    }

    public void setLeftButton(String text, OnClickApi listener) {
        leftText = text;
        leftListener = listener;
    }

    public void setRightButton(String text, OnClickApi listener) {
        rightText = text;
        rightListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
        showValues();
    }

    public void setMessage(String message) {
        this.message = message;
        showValues();
    }

    /** Shows or hides the input. */
    public void showEdit(boolean show) {
        showEdit = show;
        showValues();
    }

    /** Fills the input. */
    public void setEditMessage(String text) {
        editMessage = text;
        showValues();
    }

    /** The text of the input. */
    public String getEditName() {
        // Gives the trimmed text of the input once the views exist; before that, the stored
        // editMessage, untrimmed and possibly null.
        return etEdit != null ? etEdit.getText().toString().trim() : editMessage;
    }
}
