// Stand-in for com.vondear.rxtool.RxTextTool (RxTool library): builds styled text segment by segment; each setter
// styles the segment appended last.
package com.vondear.rxtool;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

public class RxTextTool {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {

        private final SpannableStringBuilder text = new SpannableStringBuilder();
        private int start;

        private Builder(CharSequence first) {
            text.append(first);
        }

        public Builder append(CharSequence segment) {
            start = text.length();
            text.append(segment);
            return this;
        }

        public Builder setBold() {
            return span(new StyleSpan(Typeface.BOLD));
        }

        public Builder setAlign(Layout.Alignment align) {
            return span(new AlignmentSpan.Standard(align));
        }

        public Builder setForegroundColor(int color) {
            return span(new ForegroundColorSpan(color));
        }

        // An empty segment has nothing to style.
        private Builder span(Object what) {
            if (start < text.length()) {
                text.setSpan(what, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        public void into(TextView textView) {
            textView.setText(text);
        }
    }
}
