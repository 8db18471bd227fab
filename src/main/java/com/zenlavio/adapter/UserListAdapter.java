/*
 * Binds each LoginUser to a recycled row with an icon chosen by login type, the name passed
 * through StringUtil.hidePhoneNum, and a delete icon. Taps come back to the owner as list
 * positions through ItemClickListener. The owner then changes the list and refreshes the adapter.
 */
package com.zenlavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavio.config.AppConfig;
import com.zenlavio.model.LoginUser;
import com.zenlavio.utils.StringUtil;

import java.util.List;

/**
 * Rows of the saved accounts on the history screen: tapping a name picks it, and in delete mode
 * each row shows a delete icon.
 */
public class UserListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<LoginUser> mUsers;
    private final ItemClickListener mListener;
    /**
     * Changing it redraws nothing. Rows pick it up the next time getView runs, for example after
     * notifyDataSetChanged.
     */
    private boolean mDeleteStatus;

    public interface ItemClickListener {
        void onNameClick(int position);

        void onDelete(int position);
    }

    public UserListAdapter(Context context, List<LoginUser> users, ItemClickListener listener) {
        mContext = context;
        // The caller's list is kept by reference, so the owner's removals show once the adapter is
        // refreshed.
        mUsers = users;
        mListener = listener;
    }

    public void setDeleteStatus(boolean deleteStatus) {
        mDeleteStatus = deleteStatus;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Everything below is set on every bind, so nothing
        // from its old position remains.
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(AppConfig.resourceId(mContext, "hfsdk_item_user_list", "layout"), parent, false);
        LoginUser user = mUsers.get(position);
        ImageView icon = row.findViewById(AppConfig.resourceId(mContext, "iv_item_icon", "id"));
        // Phone accounts get the phone icon and all others get the normal one.
        icon.setImageResource(AppConfig.resourceId(mContext, user.isPhoneLogin ? "hf_icon_login_item_phone" : "jz_login_type_normal", "drawable"));
        TextView name = row.findViewById(AppConfig.resourceId(mContext, "tv_item_name", "id"));
        name.setText(StringUtil.hidePhoneNum(user.getUserName()));
        // The listeners are replaced on every bind, so a recycled row reports its current
        // position.
        name.setOnClickListener(v -> mListener.onNameClick(position));
        ImageView delete = row.findViewById(AppConfig.resourceId(mContext, "iv_item_delete", "id"));
        delete.setVisibility(mDeleteStatus ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> mListener.onDelete(position));
        return row;
    }
}
