package com.dordator.android.spsp.app.activitys.BaseActivitys;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.dordator.android.spsp.BaseAppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 能拍照或选图的界面：takePic() 让用户选相机或相册，得到的图片保存为本地文件后，
 * 把路径交给 takeSuccess(String)。
 * 相机的输出文件经 FileProvider（authority 为 包名 + ".fileprovider"）交给相机。
 */
public abstract class BaseTackPhotoActivity extends BaseAppActivity {

    private static final int REQUEST_CAMERA = 9001;
    private static final int REQUEST_GALLERY = 9002;
    private static final int REQUEST_FILE = 9003;

    /** 相机写入的文件。 */
    private File photoFile;

    /** 拍照或从相册选择。 */
    public void takePic() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openCamera();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, REQUEST_GALLERY);
                        }
                    }
                })
                .show();
    }

    /** 选择任意文件（FileUtil.showFileChooser）。 */
    public void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_FILE);
    }

    /** 图片或文件已保存在 path。 */
    public void takeSuccess(String path) {
    }

    private void openCamera() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        } catch (IllegalArgumentException e) {
            showCustomToast("无法打开相机");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (SecurityException e) {
            // 清单声明了相机权限而尚未授予时，先请求权限，授予后再打开相机
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            if (photoFile != null && photoFile.length() > 0) {
                takeSuccess(photoFile.getAbsolutePath());
            }
        } else if ((requestCode == REQUEST_GALLERY || requestCode == REQUEST_FILE)
                && data != null && data.getData() != null) {
            String path = toFile(data.getData());
            if (path != null) {
                takeSuccess(path);
            }
        }
    }

    /**
     * file: 地址直接取路径；content: 地址的内容复制到缓存目录中的同名文件。
     */
    private String toFile(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (name != null) {
            name = new File(name).getName();
        }
        if (name == null || name.length() == 0 || ".".equals(name) || "..".equals(name)) {
            name = "PICK_" + System.currentTimeMillis() + ".jpg";
        }
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        File file = new File(dir, name);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("no content: " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            showCustomToast("读取文件失败");
            return null;
        }
        return file.getAbsolutePath();
    }
}
