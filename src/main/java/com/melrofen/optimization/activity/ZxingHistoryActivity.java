/*
 * Lists past scan results stored through SPUtil as one comma-joined string, or shows an
 * empty-state layout when none are stored. initView reads and splits the string, wires the buttons
 * and builds a fresh adapter over mList. The delete button asks for confirmation, clears the store
 * and calls initView again to redraw.
 */
package com.melrofen.optimization.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrofen.optimization.R;
import com.melrofen.optimization.adapter.HistoryAdapter;
import com.melrofen.optimization.baes.BaseActivity;
import com.melrofen.optimization.utiles.SPUtil;
import com.melrofen.optimization.utiles.StatusBarUtil;
import com.melrofen.optimization.utiles.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ZxingHistoryActivity extends BaseActivity{
    @BindView(R.id.ll_back)
    LinearLayout mLlBack;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.iv_delete_btn)
    TextView mIvDeleteBtn;
    @BindView(R.id.ll_no_item)
    LinearLayout mLlNoItem;
    @BindView(R.id.recyclview)
    RecyclerView mRecyclview;
    @BindView(R.id.tv_gaoscan_btn)
    TextView mTvGaoscanBtn;
    private HistoryAdapter mHistoryAdapter;
    private String mHistoryScan;
    private List<String> mList=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxinghistory);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarTranslucent(this, true);
        initView();
    }
    private void initView() {
        // Reads key "history_sacan" from the "hysz_scan_list" store with "" as the default, so a
        // never-written history counts as empty.
        mHistoryScan=(String) SPUtil.get(mActivity,"hysz_scan_list","history_sacan","");
        if(TextUtils.isEmpty(mHistoryScan)){ //没有历史记录
            mLlNoItem.setVisibility(View.VISIBLE);
            mRecyclview.setVisibility(View.GONE);
        }else{
            mLlNoItem.setVisibility(View.GONE);
            mRecyclview.setVisibility(View.VISIBLE);
            mList.clear();
            // split drops trailing empty pieces but keeps leading and middle ones, e.g. "a,,b,"
            // gives ["a", "", "b"], so blank rows are possible; a value without a comma is added
            // whole.
            if(mHistoryScan.contains(",")){
                String[] strings=mHistoryScan.split(",");
                for (int i = 0; i < strings.length; i++) {
                    mList.add(strings[i]);
                }
            }else{
                mList.add(mHistoryScan);
            }
        }
        mLlBack.setOnClickListener(new ViewUtils.OnControlClickListener() {
            @Override
            public void onControlClick(View v) {
                finish();
            }
        });
        // This second button closes the screen just as the back control does.
        mTvGaoscanBtn.setOnClickListener(new ViewUtils.OnControlClickListener() {
            @Override
            public void onControlClick(View v) {
                finish();
            }
        });
        mIvDeleteBtn.setOnClickListener(new ViewUtils.OnControlClickListener() {
            @Override
            public void onControlClick(View v) {
                // Only the right button clears history; both buttons dismiss the dialog before
                // anything else.
                mCustomAlertDialog.reset()
                        .setMessage("确认清空全部历史记录？")
                        .setRightButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCustomAlertDialog.dismiss();
                                SPUtil.clear(mActivity,"hysz_scan_list");
                                // Calling initView again rereads the now-empty store, switching to
                                // the empty-state layout, and also registers the listeners and a
                                // new adapter once more.
                                initView();
                            }
                        }).setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomAlertDialog.dismiss();
                    }
                }).setIsCancel(false).show();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclview.setLayoutManager(linearLayoutManager);
        // A new adapter and layout manager are created on every initView call, each over the same
        // mList instance.
        mHistoryAdapter=new HistoryAdapter(mActivity,mList);
        mRecyclview.setAdapter(mHistoryAdapter);
    }
}
