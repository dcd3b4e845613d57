/*
 * Singleton helper that obtains an image from the camera or gallery, compresses it and uploads it
 * as a multipart form, handing the returned server path to an UpLoadImageParam callback. Entry
 * methods first check camera and storage permissions through AndPermission; if any is missing they
 * request them and return without continuing. The camera and system-picker options only start
 * another activity (the picker uses LOCAL_SELECT_PHOTO); the chosen file then has to be fed
 * through setPath, setPathAndQ or setSelectPhotoPathAndQ, each ending in submitImg. The last
 * activity passed in is kept in a shared field that the rationale dialog uses.
 */
package com.dorromex.storemanager.retrofit.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.dorromex.storemanager.R;
import com.dorromex.storemanager.base.BaseActivity;
import com.dorromex.storemanager.base.MyApplication;
import com.dorromex.storemanager.models.UploadModel;
import com.dorromex.storemanager.retrofit.http.ApiException;
import com.dorromex.storemanager.retrofit.http.ApiImage;
import com.dorromex.storemanager.retrofit.http.HttpUtil;
import com.dorromex.storemanager.retrofit.http.ProgressSubscriber;
import com.dorromex.storemanager.retrofit.model.HttpResult;
import com.dorromex.storemanager.utils.Constant;
import com.dorromex.storemanager.utils.CustomDialogManager;
import com.dorromex.storemanager.utils.ImageFactory;
import com.dorromex.storemanager.utils.NetworkUtils;
import com.dorromex.storemanager.utils.ToastUtils;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CommonApi {

    /**
     * Log tag used by the Luban compression callbacks.
     */
    private String TAG = "flag";
    /**
     * Holds the result of the five-argument setPath's compression; shared by every caller of the
     * singleton.
     */
    private File file;

    public interface ISelectVideoPath {
        void resultVideoPath(String path);
    }

    /**
     * 本地选择图片name
     */
    public static final int LOCAL_SELECT_PHOTO = 1119;
    public static final int REQUEST_CODE_SELECT_VIDEO = 1117;

    /**
     * 上传水印图片type
     */
    public static final int UPLOAD_TYPE_WATER_IMAGE_CODE = 1118;
    /**
     * The sheet most recently built by showHeadDialog or showHeadDialogNoFocus. The click handlers
     * dismiss whatever this field holds at click time, not necessarily the sheet that was clicked.
     */
    private ActionSheetDialog dialog;
    private String videoPath;
    /**
     * Set by every entry method; mRationaleListener builds its dialog on this activity.
     */
    private Activity activity;

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    private static volatile CommonApi instance;

    private CommonApi() {

    }

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from each constructing one.
     */
    public static CommonApi getInstance() {
        if (instance == null) {
            synchronized (CommonApi.class) {
                if (instance == null)
                    instance = new CommonApi();
            }
        }
        return instance;
    }

    /**
     * 拍照
     */
    public void camera(Activity activity) {
        this.activity = activity;
        // Needs both WRITE_EXTERNAL_STORAGE and CAMERA. Otherwise it requests them with request
        // code 100 and the camera is not opened on this call.
        if (!AndPermission.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            AndPermission.with(activity)
                    .requestCode(100)
                    .permission(Permission.CAMERA, Permission.STORAGE)
                    .rationale(mRationaleListener)
                    .callback(permissionListener)
                    .start();
        } else {
            RxGalleryFinalApi.openZKCamera(activity);
        }
    }

    /**
     * Gallery path that uploads directly: the picked image goes to the four-argument setPath with
     * this call's picName and callback.
     */
    public void picture(Activity context, String picName, UpLoadImageParam imageUrl) {
        activity = context;
        if (!AndPermission.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            AndPermission.with(context)
                    .requestCode(100)
                    .permission(Permission.CAMERA, Permission.STORAGE)
                    .rationale(mRationaleListener)
                    .callback(permissionListener)
                    .start();
        } else {
            RxGalleryFinal.with(context).image()
                    .crop(false)
                    .imageLoader(ImageLoaderType.GLIDE)
                    .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                        @Override
                        protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                            // Only the first selected image is used, so get(0) expects the event
                            // to hold at least one result.
                            localImagePath = imageMultipleResultEvent.getResult().get(0).getOriginalPath();
                            setPath(context, picName, localImagePath, imageUrl);
                        }
                    }).openGallery();
        }
    }

    /**
     * Receives the local file path and the server path of the first upload result.
     */
    public interface UpLoadImageParam {
        void resultImageUrl(String localPath, String imageUrl);
    }

    public interface UpLoadVideoParam {
        void resultVideoUrl(String localPath, String imageUrl);
    }

    /**
     * Last image path chosen through picture(); shared singleton state.
     */
    private String localImagePath;

    /**
     * 拍照
     */
    public void checkPermission(Activity context, String picName, UpLoadImageParam imageUrl) {
        activity = context;
        // This check also requires READ_EXTERNAL_STORAGE. When anything is missing, an explanation
        // dialog is shown first. Its first button does nothing, and only its second button starts
        // the request.
        if (!AndPermission.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)) {
            CustomDialogManager.getInstance().showWormConformDialog(context, "上传图片需要拍摄照片和选择相册，请授权“示例应用”访问相机和相册文件权限", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndPermission.with(context)
                            .requestCode(100)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA)
                            .rationale(mRationaleListener)
                            .callback(permissionListener)
                            .start();
                }
            });

        } else {
            showHeadDialog(context, picName, imageUrl);
        }
    }

    /**
     * Two-item sheet: position 0 opens the library camera, and position 1 starts a system image
     * picker for LOCAL_SELECT_PHOTO. Neither choice uploads anything by itself.
     */
    private void showHeadDialog(Activity context, String picName, UpLoadImageParam imageUrl) {
        dialog = new ActionSheetDialog(context, Constant.picItems, null);
        dialog.layoutAnimation(null);
        dialog.isTitleShow(false);
        dialog.itemTextColor(context.getResources().getColor(R.color.green_theme));
        dialog.cancelText(context.getResources().getColor(R.color.green_theme));
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of Constant.picItems; any other position only closes
                // the sheet.
                switch (position) {
                    case 0:
                        RxGalleryFinalApi.openZKCameraAndQ(context);
                        break;
                    case 1:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        context.startActivityForResult(intent, LOCAL_SELECT_PHOTO);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * 拍照
     */
    public void checkPermissionNoFocus(Activity activity, String picName, String upType, String fileName, String idOrMac, UpLoadImageParam imageUrl) {
        this.activity = activity;
        // Same permission check as camera; the sheet only opens once both permissions are already
        // granted.
        if (!AndPermission.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            AndPermission.with(activity)
                    .requestCode(100)
                    .permission(Permission.CAMERA, Permission.STORAGE)
                    .rationale(mRationaleListener)
                    .callback(permissionListener)
                    .start();
        } else {
            showHeadDialogNoFocus(activity, picName, upType, fileName, idOrMac, imageUrl);
        }
    }

    /**
     * 拍照
     */
    private void showHeadDialogNoFocus(Activity context, String picName, String upType,
                                       String fileName, String idOrMac, UpLoadImageParam imageUrl) {
        dialog = new ActionSheetDialog(context, Constant.picItems, null);
        dialog.layoutAnimation(null);
        dialog.isTitleShow(false);
        dialog.itemTextColor(context.getResources().getColor(R.color.blue_4589E6));
        dialog.cancelText(context.getResources().getColor(R.color.blue_4589E6));
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // With any upType other than "image", choosing position 0 only closes the
                        // sheet.
                        if (upType.equals("image")) {
                            RxGalleryFinalApi.openZKCamera(context);
                        }
                        break;
                    case 1:
                        // Unlike showHeadDialog, this picker is pinned to the external MediaStore
                        // images URI.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        context.startActivityForResult(intent, LOCAL_SELECT_PHOTO);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Runs when AndPermission asks for a rationale. Agreeing resumes the pending request and
     * refusing cancels it. The dialog uses the activity field, so it appears on whichever activity
     * last called an entry method.
     */
    protected RationaleListener mRationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            AlertDialog.newBuilder(activity)
                    .setTitle("温馨提示")
                    .setMessage("请授予应用访问权限,便于系统功能正常使用")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.resume();
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.cancel();
                        }
                    }).show();
        }
    };

    /**
     * Both results are ignored, so a grant starts no camera or picker; the entry method has to be
     * called again.
     */
    protected PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
        }
    };

    /**
     * Luban output folder under the external storage root. The result of mkdirs is ignored, so an
     * existing folder is fine.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        new File(path).mkdirs();
        return path;
    }

    /**
     * Decodes the whole file and compresses it through ImageFactory on the calling thread, stores
     * the result in the file field, then uploads it.
     */
    public void setPath(Activity activity, String picName, String localImagePath, UpLoadImageParam
            imageUrl, boolean showDialog) {
        Bitmap bitmap = BitmapFactory.decodeFile(localImagePath);
        file = ImageFactory.compressImage(bitmap);
        submitImg(activity, file, picName, localImagePath, imageUrl, showDialog);
    }

    /**
     * Compresses with Luban into getPathAndQ's folder and uploads the result. Unlike the
     * four-argument setPath, it sets no ignoreBy size and passes showDialog through.
     */
    public void setPathAndQ(Activity activity, String picName, String localImagePath, UpLoadImageParam
            imageUrl, boolean showDialog) {
        Luban.with(activity)
                .load(localImagePath)
                .setTargetDir(getPathAndQ(activity))
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // The predicate is false for empty paths and GIF names; lowercasing first
                        // makes "photo.GIF" match too.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }

                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        Log.d(TAG, "setPath: onStart");
                    }

                    @RequiresApi(api = Build.VERSION_CODES.R)
                    @Override
                    public void onSuccess(File file) {
                        Log.d(TAG, "setPath: onSuccess" + file.getAbsolutePath());
                        submitImg(activity, file, picName, localImagePath, imageUrl, showDialog);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "setPath: onError" + e);
                        // A compression failure shows the same toast as a failed upload.
                        ToastUtils.getInstance().toastShow("上传图片失败，请重试...");
                    }
                }).launch();
    }

    /**
     * Luban variant that writes into getPath's folder and always uploads with showDialog true.
     * ignoreBy(100) leaves files under Luban's 100 KB threshold uncompressed.
     */
    public void setPath(Activity activity, String picName, String localImagePath, UpLoadImageParam
            imageUrl) {

        Log.d(TAG, "setPath: localImagePath" + localImagePath);

        List<File> mList = new ArrayList<>();
        mList.add(new File(localImagePath));
        Luban.with(activity)
                .load(mList)
                .ignoreBy(100)
                .setTargetDir(getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }

                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        Log.d(TAG, "setPath: onStart");
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.d(TAG, "setPath: onSuccess");
                        submitImg(activity, file, picName, localImagePath, imageUrl, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "setPath: onError" + e);
                        ToastUtils.getInstance().toastShow("上传图片失败，请重试...");
                    }
                }).launch();
    }

    /**
     * Deletes a file or a whole directory tree, children first, because File.delete fails on a
     * non-empty directory. A null or missing file counts as success. The children's results are
     * ignored, so the return value reflects only the top entry. When listFiles returns null, it
     * returns true without deleting anything.
     */
    private static boolean deleteFile(File dirFile) {
        // 如果dir对应的文件不存在，则退出
        if (dirFile == null || !dirFile.exists()) {
            return true;
        }
        if (dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            if (files == null) return true;
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
        }
        return dirFile.delete();
    }


    /**
     * On Android 11 (R) and above it uses the app-specific Pictures folder; below that, the same
     * shared folder as getPath.
     */
    private String getPathAndQ(Activity activity) {
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            path = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        } else {
            path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        }

        new File(path).mkdirs();
        return path;
    }

    /**
     * Opens the uri read-only through the content resolver and decodes it. Any exception,
     * including a null descriptor, is printed and gives null.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
            return image;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the bitmap as JPEG at quality 100, replacing the file's contents. Returns compress's
     * result, or false on an IOException. The try-with-resources statement closes the stream on
     * both paths.
     */
    public boolean saveBitmapFile(Bitmap bitmap, File file) {
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            return written;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies a picked image URI into a fixed temp.jpg under the app Pictures folder so Luban gets
     * a file path, then hands off to setPathAndQ. A null bitmap or a failed write shows the
     * failure toast and stops.
     */
    public void setSelectPhotoPathAndQ(Activity activity, Uri photoUri, String picName, UpLoadImageParam
            imageUrl, boolean showDialog) {
        Bitmap bitmap = getBitmapFromUri(activity, photoUri);
        String path = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "AlbumCameraSystem" + File.separator;
        File saveCompressFile = new File(path, "temp.jpg");
        // Creates the AlbumCameraSystem folder on first use; FileOutputStream cannot create
        // missing parent folders.
        if (!saveCompressFile.getParentFile().exists()) {
            saveCompressFile.getParentFile().mkdirs();
        }
        if (bitmap == null || !saveBitmapFile(bitmap, saveCompressFile)) {
            ToastUtils.getInstance().toastShow("上传图片失败，请重试...");
            return;
        }

        setPathAndQ(activity, picName, saveCompressFile.getAbsolutePath(), imageUrl, showDialog);

    }

    /**
     * Builds a multipart form with other_path set to picName, the file under "upload" declared as
     * image/png whatever its real format, and pt set to 2. The form is signed by
     * MapUtils.formImageSign and posted through ApiImage. The context must be a BaseActivity,
     * because its lifecycleSubject binds the request to DESTROY; any other Context throws
     * ClassCastException at the cast.
     */
    public void submitImg(Context context, File file, String picName, String localImagePath, UpLoadImageParam
            imageUrl, boolean showDialog) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart
                ("other_path", picName);

        builder.addFormDataPart("upload", file.getName(), RequestBody.create(MediaType.parse("image/png"),
                file));
        builder.addFormDataPart("pt", "2");
        MultipartBody requestBody = MapUtils.formImageSign(builder).build();
        Observable<HttpResult<List<UploadModel>>> observable = ApiImage.getDefault().upload(requestBody);
        HttpUtil.getInstance().toSubscribe(observable, new ProgressSubscriber<List<UploadModel>>(context) {

            @Override
            protected void _onNext(List<UploadModel> uploadModels) {
                // An empty list triggers no callback; otherwise only the first upload's path is
                // reported.
                if (uploadModels.size() > 0) {
                    imageUrl.resultImageUrl(localImagePath, uploadModels.get(0).getPath());
                }

            }

            @Override
            public void onError(Throwable e) {
                // This override dismisses the progress dialog itself before reporting the error.
                dismissProgressDialog();
                Log.e("测试上传", String.valueOf(e.getMessage()));
                // With no network it shows a network toast. Otherwise an ApiException shows its
                // message in a warning dialog, and any other error shows the generic failure
                // toast.
                if (!NetworkUtils.getInstance().isNetworkAvailable(MyApplication.getInstances())) {
                    ToastUtils.getInstance().toastShow("请检查网络");
                } else {
                    if (e instanceof ApiException) {
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("操作失败")
                                .setContentText(e.getMessage())
                                .setConfirmText("返回")
                                .setTiming(2000)
                                .show();
                    } else {
                        ToastUtils.getInstance().toastShow("上传图片失败，请重试...");
                    }
                }
            }
        }, "upload", ActivityLifeCycleEvent.DESTROY, ((BaseActivity) context).lifecycleSubject, false, false, true);
    }

}
