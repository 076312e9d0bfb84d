/*
 * Backs the saved-account list: getView shows each User's uname with a close icon, and tapping the
 * icon runs deleteItem, which removes that account from the ninsw preferences if it is the saved
 * one, from the local user table and from the list, then shows the LoginLayout's empty text once
 * nothing remains.
 */
package com.sylavel.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.usercenter.LoginLayout;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.User;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private Context context;
    public ArrayList<User> list;
    // 创建 DatabaseHelper对象
    DatabaseHelper dbHelper;
    private LoginLayout loginLayout;

    public UserListAdapter(LoginLayout loginLayout, Context context, ArrayList<User> list) {

        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.loginLayout = loginLayout;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the User at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated and its close listener attached only once; recycled views reuse the
        // holder stored in their tag.
        if (convertView == null) {

            convertView = mInflater.inflate(ResourceUtil.getLayoutId(context, "sylavel_list_item"), parent, false);
            holder = new ViewHolder();
            holder.accountName = (TextView) convertView.findViewById(ResourceUtil.getId(context, "history_account"));
            holder.closeItem = ((ImageView) convertView.findViewById(ResourceUtil.getId(context, "item_close")));
            holder.closeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position comes from the tag rather than the captured position, because
                    // this view may since have been rebound to another row.
                    deleteItem((Integer) view.getTag());
                }
            });
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.accountName.setText(list.get(position).uname);
        // Refreshed on every bind so a recycled row deletes the item it now shows.
        holder.closeItem.setTag(position);

        return convertView;
    }

    class ViewHolder {
        ImageView closeItem;
        TextView accountName;
    }

    private void deleteItem(int positon) {
        // 删除的账号是已保存的账号时 清除Editor里面的用户信息
        String currentUsername = list.get(positon).uname;

        SharedPreferences sp = context.getSharedPreferences("ninsw", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String uname = sp.getString("username", "");
        // Saved credentials are cleared only when they belong to the account being removed.
        if (currentUsername.equals(uname)) {
            editor.remove("username");
            editor.remove("password");
            editor.commit();
        }

        dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "delete from user where name = ?";
        // The name is a bound parameter, so it needs no quoting; every row with that name is
        // deleted.
        db.execSQL(sql, new Object[]{list.get(positon).uname});
        db.close();
        // The list changes after the database; notifyDataSetChanged then redraws rows with their
        // new positions and tags.
        list.remove(positon);
        if (list.size() == 0) {
            loginLayout.emptyListText.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

}
