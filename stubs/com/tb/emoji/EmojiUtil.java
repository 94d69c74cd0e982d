// Stand-in for the emoji library's EmojiUtil (com.tb.emoji), written from this app's calls: the emoji
// set, and the text calls that show each "#[name]#" token of a known emoji as its Unicode character.
// The token stays in the text underneath (a span draws over it), so getText().toString() still gives
// the tokens that are sent and stored.
package com.tb.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ReplacementSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {

    private static final Pattern TOKEN = Pattern.compile("#\\[([a-z_]+)\\]#");

    private static final Map<String, Emoji> EMOJIS = new LinkedHashMap<>();

    static {
        add("smile", 0x1F60A);
        add("laugh", 0x1F604);
        add("grin", 0x1F601);
        add("wink", 0x1F609);
        add("love", 0x1F60D);
        add("cool", 0x1F60E);
        add("think", 0x1F914);
        add("surprise", 0x1F62E);
        add("sad", 0x1F622);
        add("cry", 0x1F62D);
        add("angry", 0x1F620);
        add("sleepy", 0x1F634);
        add("thumbsup", 0x1F44D);
        add("clap", 0x1F44F);
        add("ok", 0x1F44C);
        add("pray", 0x1F64F);
        add("muscle", 0x1F4AA);
        add("heart", 0x2764);
        add("rose", 0x1F339);
        add("sun", 0x2600);
        add("star", 0x2B50);
        add("cake", 0x1F382);
        add("gift", 0x1F381);
        add("book", 0x1F4D6);
    }

    private static void add(String name, int codePoint) {
        EMOJIS.put(name, new Emoji(name, new String(Character.toChars(codePoint))));
    }

    /** The emojis of the panel, in order. */
    static List<Emoji> getEmojiList() {
        return Collections.unmodifiableList(new ArrayList<>(EMOJIS.values()));
    }

    /** Marks every known token in text to be shown as its emoji; returns text. */
    public static SpannableStringBuilder handlerEmojiText(SpannableStringBuilder text, Context context) throws IOException {
        Matcher m = TOKEN.matcher(text);
        while (m.find()) {
            Emoji emoji = EMOJIS.get(m.group(1));
            if (emoji != null) {
                text.setSpan(new EmojiSpan(emoji.getUnicode()), m.start(), m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    public static void handlerEmojiText(TextView textView, SpannableStringBuilder text, Context context) throws IOException {
        textView.setText(handlerEmojiText(text, context));
    }

    /** As handlerEmojiText, with the cursor put at the end of the field. */
    public static void handlerEmojiEditText(EditText editText, SpannableStringBuilder text, Context context) throws IOException {
        editText.setText(handlerEmojiText(text, context));
        editText.setSelection(editText.length());
    }

    /** Draws an emoji character in place of the token it covers. */
    private static class EmojiSpan extends ReplacementSpan {
        private final String emoji;

        EmojiSpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return Math.round(paint.measureText(emoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            canvas.drawText(emoji, x, y, paint);
        }
    }
}
