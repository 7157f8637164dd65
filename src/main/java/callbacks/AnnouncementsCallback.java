package callbacks;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.activity.MainActivity;
import com.chen.screenantitouch.R;
import com.chen.screenantitouch.model.ResponseData;
import com.google.gson.reflect.TypeToken;
import com.model.Announcement;
import com.model.AnnouncementBannerData;
import com.model.Banner;

import java.io.IOException;

import app.click.ActionClickListener;
import app.dialog.BannerClickListener;
import app.logging.AppLogger;
import app.util.JsonUtil;
import app.util.Prefs;
import app.util.RootShell;
import logging.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Answer of the announcements request: the body is decoded with the request's timestamp, then the
 * first announcement and the first banner the user has not dismissed are shown on the main
 * screen.
 */
public final class AnnouncementsCallback implements Callback {
    public final String timestamp;
    public final MainActivity activity;

    public AnnouncementsCallback(String timestamp, MainActivity activity) {
        this.timestamp = timestamp;
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (AppLogger.enabled) {
            Logger.tag("ApiService-" + Thread.currentThread()).log(6, e, "announcements onFailure");
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            ResponseBody responseBody = response.body();
            String body = RootShell.xorDecode(responseBody != null ? responseBody.string() : "", timestamp);
            if (AppLogger.enabled) {
                Logger.tag("ApiService-" + Thread.currentThread()).log(4, null, "onResponse success->" + body);
            }
            ResponseData<AnnouncementBannerData> data = JsonUtil.getGson().fromJson(body,
                    TypeToken.getParameterized(ResponseData.class, AnnouncementBannerData.class).getType());
            AnnouncementBannerData content = data.getData();
            if (content != null) {
                activity.runOnUiThread(() -> show(content));
            }
        } catch (Throwable e) {
            if (AppLogger.enabled) {
                Logger.tag("ApiService-" + Thread.currentThread()).log(6, e, "announcements onResponse fail");
            }
        }
    }

    public void show(AnnouncementBannerData content) {
        if (activity.isFinishing()) {
            return;
        }
        SharedPreferences shown = Prefs.truckPreferences;
        for (Announcement announcement : content.getAnnouncements()) {
            if (shown.getBoolean("announcement_" + announcement.getAnnouncementId(), true)) {
                AppCompatTextView titleText = activity.getTitleText();
                titleText.setText(announcement.getTitle());
                titleText.setVisibility(View.VISIBLE);
                titleText.setOnClickListener(new ActionClickListener(4, activity, announcement));
                MainActivity.reportAnnouncementAction(announcement, "show");
                break;
            }
        }
        for (Banner banner : content.getBanners()) {
            if (shown.getBoolean("banner_" + banner.getBannerId(), true)) {
                LinearLayout container = activity.getBannerContainer();
                container.removeAllViews();
                View item = LayoutInflater.from(activity).inflate(R.layout.item_banner, container, false);
                ((TextView) item.findViewById(R.id.banner_title)).setText(banner.getTitle());
                item.setOnClickListener(new BannerClickListener(activity, banner, 0));
                View close = item.findViewById(R.id.banner_close);
                close.setVisibility(banner.getHideCloseButton() ? View.GONE : View.VISIBLE);
                close.setOnClickListener(new BannerClickListener(activity, banner, 1));
                container.addView(item);
                container.setVisibility(View.VISIBLE);
                MainActivity.reportBannerAction(banner, "show");
                break;
            }
        }
    }
}
