/*
 * Builds a SpannableStringBuilder one piece at a time. The Builder keeps the current piece's text
 * and its pending styles in fields. append and into call flush, which appends that text, spans
 * each pending style over exactly its range, optionally adds an image, and resets every style so
 * the next piece starts plain. Setters can therefore come in any order between pieces, but they
 * apply only to the piece given most recently.
 */
package cn.com.velnera.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

/**
 * Builds styled text piece by piece: each set* call styles the piece given last (to getBuilder
 * or append), then into() shows the whole text.
 */
public class MyTextTool {

    public static Builder getBuilder(Context context, CharSequence text) {
        return new Builder(context, text);
    }

    public static class Builder {
        private final Context context;
        private final SpannableStringBuilder ssb = new SpannableStringBuilder();
        /**
         * The pending piece; it is null after flush.
         */
        private CharSequence text;
        private int foregroundColor;
        private boolean hasForeground;
        /**
         * -1 means no size change; flush spans only positive values.
         */
        private float proportion = -1;
        private boolean bold;
        /**
         * A bulletGap or first of -1 means unset; bulletColor and rest are read only when their
         * partner is set.
         */
        private int bulletGap = -1, bulletColor;
        private int first = -1, rest;
        private ClickableSpan clickSpan;
        /**
         * Stays true once any piece has had a click span, so into enables link movement for the
         * whole text.
         */
        private boolean clickable;
        /**
         * 0 means no image.
         */
        private int resourceId;
        private String fontFamily;

        private Builder(Context context, CharSequence text) {
            this.context = context;
            this.text = text;
        }

        public Builder append(CharSequence text) {
            // Writes out the previous piece with its styles before the new text replaces it.
            flush();
            this.text = text;
            return this;
        }

        public Builder setForegroundColor(int color) {
            foregroundColor = color;
            hasForeground = true;
            return this;
        }

        /**
         * Size relative to the TextView's text size.
         */
        public Builder setProportion(float proportion) {
            this.proportion = proportion;
            return this;
        }

        public Builder setBold() {
            bold = true;
            return this;
        }

        public Builder setBullet(int gapWidth, int color) {
            bulletGap = gapWidth;
            bulletColor = color;
            return this;
        }

        public Builder setLeadingMargin(int first, int rest) {
            this.first = first;
            this.rest = rest;
            return this;
        }

        public Builder setClickSpan(ClickableSpan clickSpan) {
            this.clickSpan = clickSpan;
            return this;
        }

        /**
         * Puts the drawable right after the piece's text.
         */
        public Builder setResourceId(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public Builder setFontFamily(String fontFamily) {
            this.fontFamily = fontFamily;
            return this;
        }

        public void into(TextView textView) {
            flush();
            // Without LinkMovementMethod, ClickableSpans would not respond to taps.
            if (clickable) textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(ssb);
        }

        private void flush() {
            // A null piece counts as empty, so only an image can be added for it.
            if (text == null) text = "";
            int start = ssb.length();
            ssb.append(text);
            int end = ssb.length();
            // Exclusive at both ends, so text appended later does not inherit the span.
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            // Empty text gets no styles, since a span over zero characters would show nothing.
            if (end > start) {
                if (hasForeground) ssb.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
                if (proportion > 0) ssb.setSpan(new RelativeSizeSpan(proportion), start, end, flag);
                if (bold) ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, flag);
                if (bulletGap >= 0) ssb.setSpan(new BulletSpan(bulletGap, bulletColor), start, end, flag);
                if (first >= 0) ssb.setSpan(new LeadingMarginSpan.Standard(first, rest), start, end, flag);
                if (fontFamily != null) ssb.setSpan(new TypefaceSpan(fontFamily), start, end, flag);
                if (clickSpan != null) {
                    ssb.setSpan(clickSpan, start, end, flag);
                    clickable = true;
                }
            }
            if (resourceId != 0) {
                // An object replacement character holds the place that the ImageSpan draws over.
                // The span covers just that one character, from end, right after the piece's text.
                ssb.append("\uFFFC");
                ssb.setSpan(new ImageSpan(context, resourceId), end, ssb.length(), flag);
            }
            // Reset so that each style applies to one piece only. For example, setBold() followed
            // by append("x") bolds the previous piece and leaves "x" plain unless setBold is
            // called again.
            text = null;
            hasForeground = bold = false;
            proportion = -1;
            bulletGap = first = -1;
            clickSpan = null;
            resourceId = 0;
            fontFamily = null;
        }
    }
}
