// Stand-in for com.bigkoo.alertview.OnItemClickListener (AlertView library): o is the AlertView, position the
// button (cancel = -1).
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
