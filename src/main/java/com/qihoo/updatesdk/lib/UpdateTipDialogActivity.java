/*
 * Shows the update prompt for one UpdateAppInfo as an activity whose views are all built in code.
 * show passes the title and the parcelled app info through the intent. onCreate unparcels it, lays
 * out the header, texts and two buttons, then starts loading the header bitmap, which arrives
 * through onBitmapLoaded. Any click closes the activity; only the update button first starts the
 * update through UpdateManager.
 */
package com.qihoo.updatesdk.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoosdk.entity.UpdateAppInfo;

import unnamed.AssetBitmapLoader;
import unnamed.BitmapCallback;
import unnamed.UiStyler;
import unnamed.UpdateManager;

// the update tip, built in code: header image, title, version, size, content, later and update
public class UpdateTipDialogActivity extends Activity implements BitmapCallback, View.OnClickListener {
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_APP_INFO = "app_info";
    static final String HEADER_ASSET = "update_header.png";

    UpdateAppInfo appInfo;
    ImageView headerView;
    ImageView closeView;
    Button laterButton;
    Button updateButton;

    public static void show(Context context, String title, UpdateAppInfo appInfo, int tipStyle) {
        Intent intent = new Intent(context, UpdateTipDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_APP_INFO, appInfo);
        // Lets an application context, not only an activity, start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity must be started with the app_info extra, as show does, because the lines
        // below read appInfo without a null check.
        appInfo = getIntent().getParcelableExtra(EXTRA_APP_INFO);
        UiStyler styler = UiStyler.getInstance();
        float radius = styler.dpToPx(8);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        styler.applyRoundedBackgroundWithColor(root, Color.WHITE, radius, radius, radius, radius);

        FrameLayout header = new FrameLayout(this);
        headerView = new ImageView(this);
        headerView.setScaleType(ImageView.ScaleType.FIT_XY);
        // -1 is MATCH_PARENT, so the header spans the width at 100 dp; the close icon overlays its
        // top end corner within the same FrameLayout.
        header.addView(headerView, new FrameLayout.LayoutParams(-1, styler.dpToPx(100)));
        closeView = new ImageView(this);
        styler.applyIconStates(closeView, Color.WHITE);
        closeView.setOnClickListener(this);
        header.addView(closeView, new FrameLayout.LayoutParams(styler.dpToPx(28), styler.dpToPx(28), Gravity.END));
        root.addView(header);

        TextView titleView = addText(root, getIntent().getStringExtra(EXTRA_TITLE), 18);
        styler.applyTextColor(titleView);
        // The labels mean Version and Size.
        addText(root, "版本：" + appInfo.versionName, 14);
        // size is treated as bytes and shown in MB with two decimals, e.g. 5242880 becomes 5.00M.
        addText(root, "大小：" + String.format("%.2fM", appInfo.size / 1024f / 1024f), 14);
        styler.applyShiftedTextColor(addText(root, appInfo.updateContent, 14));

        LinearLayout buttons = new LinearLayout(this);
        // The buttons read Later and Update now.
        laterButton = addButton(buttons, "以后再说");
        styler.applyRoundedButton(laterButton, radius, radius, radius, radius);
        updateButton = addButton(buttons, "立即更新");
        styler.applyRoundedBackground(updateButton, radius, radius, radius, radius);
        updateButton.setTextColor(Color.WHITE);
        root.addView(buttons);
        setContentView(root);

        new AssetBitmapLoader(this).execute(HEADER_ASSET, "header");
    }

    /**
     * Each line gets 16 dp side padding, 8 dp above and none below, so the lines stack with 8 dp
     * gaps.
     */
    private TextView addText(LinearLayout parent, String text, int sizeSp) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.DKGRAY);
        int padding = UiStyler.getInstance().dpToPx(8);
        view.setPadding(padding * 2, padding, padding * 2, 0);
        parent.addView(view);
        return view;
    }

    private Button addButton(LinearLayout parent, String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(this);
        // Width 0 with weight 1 splits the row equally between the buttons; -2 is WRAP_CONTENT for
        // the height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1);
        int margin = UiStyler.getInstance().dpToPx(8);
        params.setMargins(margin, margin, margin, margin);
        parent.addView(button, params);
        return button;
    }

    @Override
    public void onClick(View view) {
        // Close, later and update all end the activity; only update starts the download flow
        // first.
        if (view == updateButton) {
            new UpdateManager().startUpdate(appInfo);
        }
        finish();
    }

    @Override
    public void onBitmapLoaded(String imageType, Bitmap bitmap) {
        // imageType is ignored because only the header image is requested.
        headerView.setImageBitmap(bitmap);
    }
}
