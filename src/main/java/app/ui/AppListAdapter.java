/*
 * Lists AppInfo entries with a name, an icon and a check mark; only the row at selectedIndex shows
 * the mark. items starts as an empty list and is held as Object, then cast to List on every read,
 * so anything assigned to it must be a List of AppInfo. Row taps go through FloatingClickListener
 * mode 0 back to onItemClick, with the app and its position. bindItem is the overridable binding
 * step, which SkipAdAppListAdapter extends.
 */
package app.ui;

import com.chen.screenantitouch.R;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.accessibility.FeedbackKt;
import app.base.BaseApplication;
import logging.Logger;
import app.logging.AppLogger;
import app.model.AppInfo;

import kotlin.jvm.functions.Function2;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {
    /**
     * Null means no row is marked. Changing it takes effect only on rebind.
     */
    public Integer selectedIndex;
    public final Function2<AppInfo, Integer, Object> onItemClick;
    public Object items;

    public AppListAdapter(Function2<? super AppInfo, ? super Integer, Object> onItemClick) {
        super();
        // The cast only drops the wildcard bounds, so the function can be invoked with an AppInfo
        // and an Integer.
        this.onItemClick = (Function2<AppInfo, Integer, Object>) onItemClick;
        items = CollectionsKt.emptyList();
    }

    @Override
    public final int getItemCount() {
        return ((List) items).size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AppViewHolder.
        bindItem((AppViewHolder) viewHolder, position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_app, viewGroup, false);
        return new AppViewHolder(view);
    }

    public void bindItem(AppViewHolder appViewHolder, int position) {
        final AppInfo appInfo = (AppInfo) ((List) items).get(position);
        // A new listener is made on each bind, capturing this row's app and position.
        appViewHolder.itemView.setOnClickListener(new FloatingClickListener(this, appInfo, position, 0));
        // The global entry stands for all apps and has no package of its own.
        String appName = appInfo.packageName.equals("com.example.screenantitouch.global") ? appViewHolder.itemView.getContext().getString(R.string.global_setting) : appInfo.appName;
        appViewHolder.label.setText(appName);
        try {
            // The icon is loaded through the application context, not the row's context.
            Context context = BaseApplication.Companion.getAppContext();
            String packageName = appInfo.packageName.equals("com.example.screenantitouch.global") ? context.getPackageName() : appInfo.packageName;
            Drawable icon;
            try {
                icon = context.getPackageManager().getApplicationIcon(packageName);
            } catch (Throwable ignored) {
                // If the app's own icon also fails to load, the outer catch handles it.
                icon = context.getPackageManager().getApplicationIcon(context.getPackageName());
            }
            appViewHolder.icon.setImageDrawable(icon);
        } catch (Throwable failure) {
            // The failure is only logged, and only when logging is enabled. The recycled row keeps
            // whatever icon it showed before.
            if (AppLogger.enabled) {
                Logger.tag("AppListAdapter-" + Thread.currentThread()).error(failure, "ivAppIcon.setBackgroundDrawable");
            }
        }
        View checkMark = appViewHolder.checkMark;
        // The mark is reset on every bind because holders are recycled; otherwise a reused row
        // could keep an old mark.
        checkMark.setVisibility(View.INVISIBLE);
        Number index = this.selectedIndex;
        // For example, with selectedIndex 2, only position 2 passes; every other row stays
        // invisible.
        if (index != null && position == index.intValue()) {
            FeedbackKt.show2(checkMark);
        }
    }

    public static final class AppViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatTextView label;
        public final AppCompatImageView icon;
        public final AppCompatImageView checkMark;
        /**
         * Not set here; SkipAdAppListAdapter binds it.
         */
        public final SwitchCompat toggle;

        public AppViewHolder(View view) {
            super(view);
            View labelView = view.findViewById(R.id.tv_app_name);
            this.label = (AppCompatTextView) labelView;
            View iconView = view.findViewById(R.id.iv_app_icon);
            this.icon = (AppCompatImageView) iconView;
            View checkView = view.findViewById(R.id.iv_check);
            this.checkMark = (AppCompatImageView) checkView;
            View toggleView = view.findViewById(R.id.switch_skip_ad);
            this.toggle = (SwitchCompat) toggleView;
        }
    }
}
