/*
 * Shows one of two long texts under a title passed in by the launching intent, with a back button
 * that closes the screen. ButterKnife binding runs after setContentView, so initView can use the
 * bound views.
 */
package com.melrofen.optimization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrofen.optimization.R;
import com.melrofen.optimization.baes.BaseActivity;
import com.melrofen.optimization.utiles.StringUtils;
import com.melrofen.optimization.utiles.ViewUtils;

public class AgreementActicity extends BaseActivity{
    @BindView(R.id.iv_back_btn)
    ImageView mIvBackBtn;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_center)
    TextView mTvCenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        Intent intent=getIntent();
        // The "TITLE" extra serves twice: as the header text and as the selector for which body
        // text to show.
        String title=intent.getStringExtra("TITLE");
        mTvTitle.setText(title);
        mIvBackBtn.setOnClickListener(new ViewUtils.OnControlClickListener(){
            @Override
            public void onControlClick(View v) {
                finish();
            }
        });
        // Only an exact match of the privacy-policy title picks StringUtils.yszc; any other title,
        // even one that differs by a single space, falls through to StringUtils.fwxy.
        if(title.equals("青禾商城用户隐私政策")){
            mTvCenter.setText(StringUtils.yszc);
        }else{
            mTvCenter.setText(StringUtils.fwxy);
        }
    }
}
