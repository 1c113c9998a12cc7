/*
 * Shows a list of scanned code strings, one text row per entry. Tapping a row opens
 * ZxingDetailActivity with the tapped string under the "WEBURL" extra. The adapter keeps the
 * caller's list by reference, so the caller must notify the adapter after changing that list.
 */
package com.melrofen.optimization.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrofen.optimization.R;
import com.melrofen.optimization.activity.ZxingDetailActivity;
import com.melrofen.optimization.utiles.ViewUtils;

import java.util.List;

/**
 * 扫描历史：点一条记录用扫描详情打开
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private final Context mContext;
    private final List<String> mList;

    public HistoryAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // the layout params.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener created below can capture this row's string.
        final String code = mList.get(position);
        holder.mTvCode.setText(code);
        // A new listener is set on every bind because rows are recycled; a reused holder would
        // otherwise open the string from its earlier position.
        holder.mTvCode.setOnClickListener(new ViewUtils.OnControlClickListener() {
            @Override
            public void onControlClick(View v) {
                Intent intent = new Intent(mContext, ZxingDetailActivity.class);
                intent.putExtra("WEBURL", code);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvCode;

        ViewHolder(View itemView) {
            super(itemView);
            mTvCode = itemView.findViewById(R.id.tv_code);
        }
    }
}
