/*
 * Shows a bottom sheet with a file option and a photo option. Both are handled by this class's
 * onClick, which tells them apart by view id, and choosing the file option opens the chooser from
 * FileUtil on the owning activity.
 */
package com.dordator.android.spsp.app.widget;

import android.view.LayoutInflater;
import android.view.View;

import com.dordator.android.material.app.BottomSheetDialog;
import com.dordator.android.material.drawable.ThemeDrawable;
import com.dordator.android.material.util.ViewUtil;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.base.utils.FileUtil;

/**
 * 文件和视频底部弹出框
 */
public class FileAndVideoDialog implements View.OnClickListener {
    private BottomSheetDialog mBottomSheetDialog;
    private BaseTackPhotoActivity mActivity;
    private View layout_photo;
    private View layout_file;

    /**
     * The activity must be a BaseTackPhotoActivity, because it is the one passed to the file
     * chooser.
     */
    public FileAndVideoDialog(BaseTackPhotoActivity context) {
        mActivity = context;
        mBottomSheetDialog = new BottomSheetDialog(mActivity, R.style.Material_App_BottomSheetDialog);
        View bottomSheetView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_file_and_video, null);
        layout_file = bottomSheetView.findViewById(R.id.layout_file);
        layout_file.setOnClickListener(this);
        layout_photo = bottomSheetView.findViewById(R.id.layout_photo);
        layout_photo.setOnClickListener(this);
        ViewUtil.setBackground(bottomSheetView, new ThemeDrawable(R.array.bg_window));
        mBottomSheetDialog.contentView(bottomSheetView);
    }


    public void showBottomSheet() {
        mBottomSheetDialog.show();
    }

    public void close() {
        // Dismisses the sheet; both options call this after acting.
        mBottomSheetDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_file:
                // The chooser is opened before the sheet is dismissed.
                FileUtil.showFileChooser(mActivity);
                close();
                break;
            case R.id.layout_photo:
                close();
                break;
            default:
                break;
        }
    }
}
