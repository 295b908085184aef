/*
 * Turns a string into styled text for display. A string with a [URL]...[/URL] marker has the
 * marker replaced by the "text" of the JSON inside it, and that text gets a span that opens the
 * JSON "url", a colour span and an underline-removing span. Other strings go through
 * Html.fromHtml. Null or empty input, a null context or any parse error give null.
 */
package com.lz.localgamegscw.utils.html;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import java.net.URLDecoder;

import org.json.JSONObject;

public class HtmlTextUtil {

    public static SpannableString getClickableSpan(Context mContext, String htmlFormatString) {
        if (TextUtils.isEmpty(htmlFormatString))
            return null;
        if (mContext == null)
            return null;
        try {

            // Only the first [URL] and the first [/URL] are used. Example:
            // ab[URL]{"text":"go","url":"x"}[/URL]c becomes "abgoc", with spans over 2 to 4. If
            // [/URL] comes before [URL], substring throws and null is returned.
            if (htmlFormatString.contains("[URL]") && htmlFormatString.contains("[/URL]")) {
                int urlstart = htmlFormatString.indexOf("[URL]");
                int urlend = htmlFormatString.indexOf("[/URL]");
                String urlcontent = htmlFormatString.substring(urlstart + "[URL]".length(), urlend);
                JSONObject jsonObject = new JSONObject(urlcontent);
                String text = "";
                String url = "";
                String colors = "#0000ff";
                if (jsonObject.has("text")) {
                    text = jsonObject.getString("text");
                }
                if (jsonObject.has("url")) {
                    url = jsonObject.getString("url");
                }
                if (jsonObject.has("color")) {
                    colors = jsonObject.getString("color");
                }

                // Text outside the marker stays plain; it is not passed through Html.fromHtml.
                String newstr = htmlFormatString.substring(0, urlstart) + text + htmlFormatString.substring(urlend + "[/URL]".length());
                int textstart = urlstart;
                int textend = textstart + text.length();

                if (textstart != -1) {
                    SpannableString mSpannableString = new SpannableString(newstr);
                    mSpannableString.setSpan(new Clickable(mContext, url), textstart
                            , textend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                    if (!TextUtils.isEmpty(colors)) {
                        // The colour, blue unless the JSON gives one, is URL-decoded and then
                        // parsed; a value Color.parseColor rejects throws, so the whole result
                        // becomes null.
                        String decodedColor = URLDecoder.decode(colors);
                        int parseColor = Color.parseColor(decodedColor);
                        mSpannableString.setSpan(new ForegroundColorSpan(parseColor),
                                textstart, textend, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    //去掉下划线
                    mSpannableString.setSpan(new NoUnderlineSpan(), textstart, textend, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    return mSpannableString;
                } else {

                    return new SpannableString(Html.fromHtml(htmlFormatString));
                }
            } else {

                return new SpannableString(Html.fromHtml(htmlFormatString));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Switches underlining off in the paint for the text it covers.
     */
    public static class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }


    /**
     * Keeps the context so it can start an activity when the span is tapped; the URL is decoded
     * only at click time.
     */
    static class Clickable extends ClickableSpan implements View.OnClickListener {
        private String mStringurl;
        private Context context;

        public Clickable(Context mContext, String stringurl) {
            mStringurl = stringurl;
            context = mContext;
        }

        @Override
        public void onClick(View widget) {
            try {
                if (context != null) {
                    TextUtils.isEmpty(mStringurl);
                }
                // ACTION_VIEW with the decoded URI lets the system choose an app. A failure, such
                // as no app handling it, is printed and ignored.
                Intent it = new Intent();
                it.setData(Uri.parse(URLDecoder.decode(mStringurl)));
                it.setAction(Intent.ACTION_VIEW);
                context.startActivity(it);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
