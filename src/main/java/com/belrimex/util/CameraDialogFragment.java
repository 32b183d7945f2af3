/*
 * Shows a bottom sheet with take-photo, pick-from-album and cancel entries. A tap fixes the target
 * file and the application context, launches the chosen activity from the hosting Activity and
 * dismisses the sheet. The result is handled later in onActivityResult on this same instance,
 * which depends on the fields the tap set. The camera writes the picture straight into the file
 * through a FileProvider URI, an album pick is copied into it, and the path-and-bitmap callback
 * gets a bitmap downscaled by decode.
 */
package com.belrimex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.belrimex.eatinginchangzhou_business.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照 / 从相册选择的底部弹窗。拍照或选取由所在 Activity 以请求码 1（拍照）、2（相册）启动，
 * Activity 把结果交回 {@link #onActivityResult}；图片存为应用图片目录下的给定文件名，
 * 其路径经 setCallBackPath 的回调（没有时经 setCallback 的回调）返回。
 */
public class CameraDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_ALBUM = 2;

    public interface ICallBack {
        void handleBitmap(String path);
    }

    public interface ICallBackPath {
        void handleBitmapAndPath(Bitmap bitmap, String path);
    }

    private ICallBack callback;
    private ICallBackPath callBackPath;
    /** Kept from the tap: the result arrives after the dialog is gone. */
    private Context context;
    /**
     * Set on each tap and read in onActivityResult, so the result must reach the same instance
     * that was tapped; both request codes end with the picture in this file.
     */
    private File file;

    /**
     * @param type     0, the only kind the app asks for: the picture as taken or picked
     * @param fileName 图片保存的文件名
     */
    public static CameraDialogFragment getInstance(int type, String fileName) {
        // The file name goes into the arguments Bundle, which the fragment framework restores if
        // the fragment is recreated.
        CameraDialogFragment fragment = new CameraDialogFragment();
        Bundle args = new Bundle();
        args.putString("fileName", fileName);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(ICallBack callback) {
        this.callback = callback;
    }

    public void setCallBackPath(ICallBackPath callBackPath) {
        this.callBackPath = callBackPath;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, so the dialog shows only the inflated layout.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_camera, container, false);
        view.findViewById(R.id.tv_camera_take).setOnClickListener(this);
        view.findViewById(R.id.tv_camera_album).setOnClickListener(this);
        view.findViewById(R.id.tv_camera_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart; it is pinned to the bottom, at full screen width
        // and the height of its content.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        // The application context stays usable after the dialog is dismissed, for the later
        // content-resolver read.
        context = activity.getApplicationContext();
        file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), getArguments().getString("fileName"));
        if (v.getId() == R.id.tv_camera_take) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Started from the Activity, not the fragment, so the result arrives in the Activity,
            // which has to forward it here.
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } else if (v.getId() == R.id.tv_camera_album) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
        }
        // Runs for all three buttons; cancel only dismisses.
        dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or pick returns without calling any callback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ALBUM) {
            // The picked image is copied over the target file, so both requests end with the
            // picture at the same path; on a read or write failure no callback runs.
            try (InputStream in = context.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        String path = file.getAbsolutePath();
        // callBackPath wins when both are set; with neither set the picture is saved but no one is
        // told.
        if (callBackPath != null) {
            callBackPath.handleBitmapAndPath(decode(path), path);
        } else if (callback != null) {
            callback.handleBitmap(path);
        }
    }

    /** The picture scaled down by powers of two to at most 1080 pixels a side. */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Integer halving until the longer side fits: a 4000x3000 photo gives 4000, then 2000,
        // then 1000 at inSampleSize 4, about 1000x750 pixels.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1080) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
