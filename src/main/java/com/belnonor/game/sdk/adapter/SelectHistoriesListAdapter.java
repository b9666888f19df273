/*
 * Feeds saved login accounts to a list view, showing each account name with a delete button that
 * can be shown or hidden. Rows are recycled through a ViewHolder stored as the row's tag. Tapping
 * delete removes the entry from the list passed in, refreshes the view and then deletes the stored
 * history record by its id. The caller's list object is therefore changed in place.
 */
package com.belnonor.game.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.data.LoginHistoryService;
import com.belnonor.game.sdk.data.bean.LoginHistory;

import java.util.List;

/**
 * 登录历史账号列表的ListView加载数据
 *
 */
public class SelectHistoriesListAdapter extends BaseAdapter {

    private List<LoginHistory> contentList;
    private Context context;

    private boolean isRemove;


    //isRemove参数表示是否显示账号后面的删除按钮
    public SelectHistoriesListAdapter(Context context, List<LoginHistory> contentList,boolean isRemove) {
        this.context = context;
        this.contentList = contentList;
        this.isRemove = isRemove;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty here.
        return null == contentList ? 0 : contentList.size();
    }

    @Override
    public Object getItem(int position) {
        return contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoginHistory content = contentList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, UtilResources.getLayoutId("ll_select_account_item"), null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(UtilResources.getId("ll_name"));
            holder.layDelete = (LinearLayout) convertView.findViewById(UtilResources.getId("ll_delete"));
            // Visibility is set only when a row is first inflated, and recycled rows keep it; this
            // holds because isRemove is fixed for the adapter's lifetime.
            holder.layDelete.setVisibility(isRemove?View.VISIBLE:View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtName.setText(content.getAccount());
        // A new listener is attached on every bind, so a recycled row deletes the entry it now
        // shows and not the one it was first created for.
        holder.layDelete.setOnClickListener(new DeleteClick(content,position));
        return convertView;
    }

    public static class ViewHolder {
        TextView txtName;
        LinearLayout layDelete;
    }

    public class DeleteClick implements View.OnClickListener{
        private LoginHistory loginHistory;
        private int position;

        public DeleteClick(LoginHistory loginHistory,int position) {
            this.position = position;
            this.loginHistory = loginHistory;
        }

        @Override
        public void onClick(View v) {
            // Removes by the position captured at bind time; notifyDataSetChanged then rebinds the
            // rows, which gives them fresh positions.
            contentList.remove(position);
            notifyDataSetChanged();
            // The stored record is deleted only after the list and view are updated, using the
            // history id of the entry bound to this row.
            LoginHistoryService loginHistoryService = new LoginHistoryService(context);
            loginHistoryService.delete(loginHistory.getHistoryId());
        }
    }
}
