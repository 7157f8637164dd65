/*
 * Shows the FloatingWindowViewModel singleton's groups in a RecyclerView, with one extra position
 * at the end for a header card. The item count, the view type and the binding each reread the
 * group list for this adapter's type on every call, so the list must not change between counting
 * and binding without a notify. Group rows get two AppGroupClickListener instances that send row
 * taps and toggle-icon taps back to the callbacks held here. The header card and its add button
 * get their own listeners. showOptionsDialog shows a help dialog whose text depends on the type.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.action.DismissAction;
import app.click.ActionClickListener;
import app.click.AddGroupClickListener;
import app.floating2.FloatingWindowViewModel;
import app.main.AbstractConfigListActivity.BooleanActionFunction;
import app.main.AbstractConfigListActivity.PermissionCheckFunction;
import app.main.AbstractConfigListActivity.ViewActionFunction;
import app.ui.dialog.ConfirmDialog;
import app.util.CommonUtil;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.model.AppFloatGroupConfig;
import com.chen.screenantitouch.widget.ItemCardView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * Lists the groups of one type, followed by a header card. Only "soldeLixScreen" reads the
 * anti-burn groups; any other type reads the anti-touch groups.
 */
public final class AppGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final String type;
    public final PermissionCheckFunction onItemClick;
    /**
     * Read by AppGroupClickListener in mode 0 when a group row is tapped, which calls openGroup on
     * the owning activity.
     */
    public final BooleanActionFunction onItemLongClick;
    /**
     * Read by AppGroupClickListener in any other mode, when the row's toggle icon is tapped.
     */
    public final ViewActionFunction onToggle;

    public AppGroupAdapter(String type, PermissionCheckFunction permissionCheckFunction, BooleanActionFunction booleanActionFunction, ViewActionFunction viewActionFunction) {
        super();
        this.type = type;
        this.onItemClick = permissionCheckFunction;
        this.onItemLongClick = booleanActionFunction;
        this.onToggle = viewActionFunction;
    }

    @Override
    public final int getItemCount() {
        // The +1 reserves the trailing header position, so with no groups the count is 1 and only
        // the header shows.
        return (Objects.equals(this.type, "soldeLixScreen") ? FloatingWindowViewModel.instance.getSoldeLixScreenGroups() : FloatingWindowViewModel.instance.getAntiTouchGroups()).size() + 1;
    }

    // The last position holds the header card, all others are group items.
    @Override
    public final int getItemViewType(int position) {
        // For example, 3 groups give a count of 4: position 3 is the header (type 0) and positions
        // 0 to 2 are items (type 1).
        return position == getItemCount() + -1 ? 0 : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String text;
        // Any throwable from binding, including a checked one from the fallback icon lookup, is
        // passed on unchanged by rethrow.
        try {
        Context context = viewHolder.itemView.getContext();
        String groupType = this.type;
        if (viewHolder instanceof GroupHeaderViewHolder) {
            // The title tests for "antiTouch", while the list choice tests for "soldeLixScreen".
            // Any type other than "antiTouch" gets the anti-burn title.
            String headerTitle = CommonUtil.getStringRes(Objects.equals(groupType, "antiTouch") ? R.string.group_header_anti_touch : R.string.group_header_anti_burn);
            GroupHeaderViewHolder groupHeaderViewHolder = (GroupHeaderViewHolder) viewHolder;
            groupHeaderViewHolder.card.setTitle(headerTitle);
            groupHeaderViewHolder.card.setOnClickListener(new AddGroupClickListener(8, this));
            AppCompatImageView addButton = groupHeaderViewHolder.addButton;
            // findViewById returns null when the layout has no such view; then only the card gets
            // a listener.
            if (addButton != null) {
                addButton.setOnClickListener(new ActionClickListener(1, this, context));
                return;
            }
            return;
        }
        if (viewHolder instanceof GroupItemViewHolder) {
            // Items come before the header, so positions 0 to size-1 index this list directly. It
            // is the same list getItemCount counted.
            AppFloatGroupConfig appFloatGroupConfig = (AppFloatGroupConfig) (Objects.equals(groupType, "soldeLixScreen") ? FloatingWindowViewModel.instance.getSoldeLixScreenGroups() : FloatingWindowViewModel.instance.getAntiTouchGroups()).get(position);
            String pkgName = appFloatGroupConfig.getPkgName();
            // The global marker entry names no installed package, so the app's own icon is shown
            // for it.
            String iconPackage = pkgName.equals("com.example.screenantitouch.global") ? context.getPackageName() : pkgName;
            Drawable appIcon;
            try {
                appIcon = context.getPackageManager().getApplicationIcon(iconPackage);
            } catch (Throwable ignored) {
                // If this lookup also fails, its exception escapes to the outer catch and is
                // rethrown.
                appIcon = context.getPackageManager().getApplicationIcon(context.getPackageName());
            }
            String groupPkgName = appFloatGroupConfig.getPkgName();
            String savedName = appFloatGroupConfig.getAppName();
            if (groupPkgName.equals("com.example.screenantitouch.global")) {
                text = context.getString(R.string.global_anti_touch_floating_service_name);
            } else {
                text = savedName;
            }
            GroupItemViewHolder groupItemViewHolder = (GroupItemViewHolder) viewHolder;
            groupItemViewHolder.nameLabel.setText(text);
            // The update time is taken as epoch milliseconds and formatted as year.month.day
            // hour:minute in the default locale and time zone.
            String updateTimeText = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(appFloatGroupConfig.getUpdateTime()));
            groupItemViewHolder.timeLabel.setText(updateTimeText);
            groupItemViewHolder.icon.setImageDrawable((Drawable) appIcon);
            // Both listeners capture the position at bind time. Mode 0 handles the whole row and
            // mode 1 handles the toggle icon.
            groupItemViewHolder.itemView.setOnClickListener(new AppGroupClickListener(this, appFloatGroupConfig, position, 0));
            groupItemViewHolder.toggle.setOnClickListener(new AppGroupClickListener(this, appFloatGroupConfig, position, 1));
            int status = appFloatGroupConfig.getStatus();
            // Status codes 0 to 3 each have their own label. Any other value shows the same
            // stopped label as 0.
            switch (status) {
                case 0:
                    text = CommonUtil.getStringRes(R.string.group_status_stopped);
                    break;

                case 1:
                    text = CommonUtil.getStringRes(R.string.group_status_running);
                    break;

                case 2:
                    text = CommonUtil.getStringRes(R.string.group_status_shown);
                    break;

                case 3:
                    text = CommonUtil.getStringRes(R.string.group_status_auto_start);
                    break;

                default:
                    text = CommonUtil.getStringRes(R.string.group_status_stopped);
                    break;
            }

            groupItemViewHolder.statusLabel.setText(text);
            return;
        }
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 0 and any unknown type inflate the header; only type 1 inflates a group row.
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType == 0) {
            View headerView = inflater.inflate(R.layout.item_group_header, viewGroup, false);
            return new GroupHeaderViewHolder(headerView);
        }
        if (viewType != 1) {
            View headerView = inflater.inflate(R.layout.item_group_header, viewGroup, false);
            return new GroupHeaderViewHolder(headerView);
        }
        View groupView = inflater.inflate(R.layout.item_group, viewGroup, false);
        return new GroupItemViewHolder(groupView);
    }

    public final void showOptionsDialog(Context context) {
        // The title, message and action text are assigned after construction and before show.
        ConfirmDialog dialog = new ConfirmDialog(context, new DismissAction(22), new DismissAction(23));
        dialog.title = CommonUtil.getStringRes(R.string.group_help_title);
        dialog.message = CommonUtil.getStringRes(Objects.equals(this.type, "antiTouch") ? R.string.group_help_anti_touch : R.string.group_help_anti_burn);
        dialog.actionText = CommonUtil.getStringRes(R.string.group_help_ok);
        dialog.show();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
        public final ItemCardView card;
        public final AppCompatImageView addButton;

        public GroupHeaderViewHolder(View view) {
            super(view);
            // Views are looked up once per inflated view and reused on every rebind.
            this.card = (ItemCardView) view.findViewById(R.id.group_header_card);
            this.addButton = (AppCompatImageView) view.findViewById(R.id.iv_header_add);
        }
    }

    public static final class GroupItemViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView icon;
        public final AppCompatTextView nameLabel;
        public final AppCompatTextView timeLabel;
        public final AppCompatImageView toggle;
        public final AppCompatTextView statusLabel;

        public GroupItemViewHolder(View view) {
            super(view);
            this.icon = (AppCompatImageView) view.findViewById(R.id.iv_app_icon);
            this.nameLabel = (AppCompatTextView) view.findViewById(R.id.tv_app_name);
            this.timeLabel = (AppCompatTextView) view.findViewById(R.id.tv_update_time);
            this.toggle = (AppCompatImageView) view.findViewById(R.id.iv_config_manage);
            this.statusLabel = (AppCompatTextView) view.findViewById(R.id.tv_status);
        }
    }
}
