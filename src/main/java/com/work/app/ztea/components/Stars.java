/*
 * Shows a row of five star icons and the numeric rating text for a rating string. The two-argument
 * constructor inflates the layout, finds the horizontal RecyclerView and the number label, and
 * builds an adapter that maps the tokens "full", "empty" and "ban" to star images. setNum turns a
 * numeric string into five such tokens, hands them to the adapter and shows the original string
 * beside the stars.
 */
package com.work.app.ztea.components;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.R;

import java.util.ArrayList;
import java.util.List;

public class Stars extends LinearLayout {

    private RecyclerView recycler;

    private TextView num;
    private Context context;

    public Stars(Context context) {
        super(context);
    }

    public Stars(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Layout inflation and adapter setup happen only in this constructor, the one Android
        // calls when the view is declared in XML.
        View view = View.inflate(context, R.layout.star_con, this);
        recycler = view.findViewById(R.id.recycler);
        num = view.findViewById(R.id.num);
        initAdapter();
    }

    public Stars(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private RecyclerAdapter<String> mAdapter;

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(layoutManager);
        mAdapter = new RecyclerAdapter<String>(context,
                new int[]{R.layout.star_img}) {

            @Override
            protected void convert(RecyclerAdapterHelper helper, String item) {
                // Any string other than the three tokens matches no case, so that row's image is
                // left unchanged.
                switch (item) {
                    case "full":
                        helper.setImageResource(R.id.star, R.mipmap.star);
                        break;
                    case "empty":
                        helper.setImageResource(R.id.star, R.mipmap.star_un);
                        break;
                    case "ban":
                        helper.setImageResource(R.id.star, R.mipmap.star_ban);
                        break;
                }

            }
        };
        recycler.setAdapter(mAdapter);
    }


    public void setNum(String num) {
        // A null or empty string returns early, so the stars and label keep whatever they showed
        // before.
        if ((num != null) && (!"".equals(num))) {

            // A string that is not a number makes parseDouble throw NumberFormatException.
            double count = Double.parseDouble(num);
            List<String> lists = new ArrayList<>();
            // Stars 1 to 5 are each full when i <= count, half ("ban") when count falls strictly
            // between i-1 and i, and empty otherwise. For "3.5" this gives full, full, full, ban,
            // empty; "0" gives five empty stars and anything at or above 5 gives five full.
            for (int i = 1; i < 6; i++) {
                if (i <= count) {
                    lists.add("full");
                } else if (count < i && (i - 1 < count)) {
                    lists.add("ban");
                } else {
                    lists.add("empty");
                }
            }
            mAdapter.replaceAll(lists);
            mAdapter.notifyDataSetChanged();
            // The label shows the string as passed in, so "3.50" stays "3.50" and is not
            // reformatted.
            this.num.setText(num);
        }
    }
}
