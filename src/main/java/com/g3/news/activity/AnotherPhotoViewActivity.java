/*
 * Shows the first large image of a news item passed in the intent, full width, with a long-press
 * sheet to save that image, share the article link, or cancel. The NewsBean read in onCreate is
 * kept in a field so the sheet's handlers can reach it later.
 */
package com.g3.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.g3.news.R;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsImage;
import com.g3.news.util.AppUtils;
import com.g3.news.util.ImageSaver;

public class AnotherPhotoViewActivity extends AppCompatActivity {

    private NewsBean newsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_another_photo_view);

        Intent intent = getIntent();
        // The "NEWS" extra is read without a null check, and the first entry of getLargeImages is
        // used throughout, so the caller must supply a bean with at least one large image.
        newsBean = intent.getParcelableExtra("NEWS");
        ImageView iv = (ImageView) findViewById(R.id.iv);
        NewsImage image = newsBean.getLargeImages().get(0);
        // Before the first layout pass a view's width is 0, so this resize applies only if the
        // view is already measured. For example, width 1080 with an 800x600 image gives a height
        // of 1080*600/800 = 810.
        int w = iv.getWidth();
        if (w > 0) {
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            lp.height = w * image.getHeight() / image.getWidth();
            iv.setLayoutParams(lp);
        }
        ImageLoader.with(AnotherPhotoViewActivity.this)
                .load(image.getUrl())
                .into(iv);

        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showOptionsDialog();

                // Returning false leaves the long press unconsumed, so other long-click handling
                // can still follow.
                return false;
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void showOptionsDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View optionsView = View.inflate(this, R.layout.layout_options, null);
        optionsView.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the same first large image that is displayed, while share sends the
                // article URL, not the image URL.
                ImageSaver.saveImage(AnotherPhotoViewActivity.this, newsBean.getLargeImages().get(0).getUrl());
                StatisticsManager.getInstance().reportAction("c000_pic_download");
                dialog.dismiss();
            }
        });
        optionsView.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareUrl(AnotherPhotoViewActivity.this, newsBean.getArticleUrl());
                dialog.dismiss();
            }
        });
        optionsView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(optionsView);
        dialog.show();
    }

}
