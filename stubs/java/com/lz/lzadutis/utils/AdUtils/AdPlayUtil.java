// Stand-in for the maker's ad SDK (com.lz.lzadutis), which is not served. No ad network is
// reached: a splash or rewarded ad "plays" at once on the main thread and reports success with
// type "standin"; feed ads show nothing.
package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;

public class AdPlayUtil {

    private static AdPlayUtil instance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface AdPlayStatus {
        void playShow(AdShowBean bean);

        void playSuccess(AdSuccessBean bean);

        void playFailed(AdErrorBean bean);
    }

    public static synchronized AdPlayUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AdPlayUtil();
        }
        return instance;
    }

    private void play(final AdPlayStatus status) {
        mHandler.post(() -> {
            status.playShow(new AdShowBean());
            status.playSuccess(new AdSuccessBean("standin", "", 0));
        });
    }

    public void playKpAd(Activity activity, FrameLayout container, int widthPx, int heightPx, AdPlayStatus status) {
        play(status);
    }

    public void playJlAd(Activity activity, AdPlayStatus status) {
        play(status);
    }

    public void showXxlAd(Activity activity, FrameLayout container, int widthDp, int heightDp, AdPlayStatus status) {
    }

    public void hideXXLAd() {
    }
}
