/*
 * Bottom popup that offers camera capture, gallery pick or cancel, and turns the resulting
 * activity result into a file path. The Context must be an Activity, because it is cast for
 * inflating the layout and starting activities. Flow: construct with a context, call showPopup,
 * and a button starts an activity with request code 3021 or 3022. The host forwards
 * onActivityResult to handleActivityResult, which returns the path. photoPath is set on the camera
 * click and read when the result is handled, so the same instance must handle both.
 */
package com.lorredor.keephealth.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jalrira.common.util.ImageRotator;
import com.jalrira.common.util.Logger;
import com.jalrira.common.util.PathConfig;
import com.drabetra.selfview.R;

import java.io.File;

public class PhotoPickerPopup {
    private Context context;
    private String logTag = "MyPopWindow";
    private PopupWindow popupWindow;

    public Button cameraButton;
    public Button photoButton;
    public Button cancelButton;
    public PopupWindow getPopupWindow(){
        return popupWindow;
    }
    File imageFile;
    private String photoPath;
	/**
	 * An empty background drawable combined with outside-touchable lets taps outside the popup
	 * dismiss it; taps on the root layout also dismiss it.
	 */
	public void initPopup() {
        popupWindow = new PopupWindow(context);
        View view = ((Activity)context).getLayoutInflater().inflate(R.layout.selfview_item_popupwindows, null);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        RelativeLayout parent =(RelativeLayout) view.findViewById(R.id.parent);
        cameraButton = (Button) view.findViewById(R.id.item_popupwindows_camera);
        photoButton = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        cancelButton = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                popupWindow.dismiss();
            }

        });
        cameraButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Logger.info(logTag, "照相");
                popupWindow.dismiss();
                // The image folder is created on demand; the result of mkdirs is not checked.
                File pictureDir = new File(PathConfig.imageDir);

                if (!pictureDir.exists()) {
                    pictureDir.mkdirs();
                }

                // The name is the current millisecond time plus ".png", appended straight to
                // PathConfig.imageDir, so that directory string must end with a separator.
                photoPath=PathConfig.imageDir + System.currentTimeMillis()+".png";
                imageFile = new File(photoPath);
                if (!imageFile.exists()) {
                    // Any failure to create the file is swallowed, and the camera is launched
                    // anyway.
                    try {
                        imageFile.createNewFile();
                    } catch (Exception e) {
                    }
                }

                // EXTRA_OUTPUT tells the camera app to write the full image to this file, which is
                // why the result is later read from photoPath rather than from the returned
                // Intent.
                Uri imageUri = Uri.fromFile(new File(photoPath));
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (imageUri != null) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                }
                // request code for taking a photo with the camera
                ((Activity)context).startActivityForResult(cameraIntent, 3021);
            }
        });
        photoButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                // request code for picking a photo from the gallery
                ((Activity)context).startActivityForResult(intent, 3022);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Anchors the popup at the bottom of the window that contains the parent view.
     */
    public void showPopup(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM,0, 0);
    }

    public PhotoPickerPopup(Context context) {
        this.context = context;
        this.initPopup();
    }
    /**
     * Leaves context and popupWindow null, so initPopup, showPopup and getPathFromUri all need the
     * other constructor.
     */
    public  PhotoPickerPopup(){

    }

    /**
     * The requestCode chooses the branch: 3021 passes this instance's photoPath to ImageRotator
     * and returns its result. 3022 resolves the gallery Uri. Any other code returns null.
     */
    public String handleActivityResult(int requestCode, Intent data,int ducWidth) {
        String selectedImagePath = null;
        Logger.info(logTag, "onActivityResult");
        switch (requestCode) {
            case 3021:

                selectedImagePath = ImageRotator.rotateImageFile(photoPath);
                break;

            case 3022:

                // Returns null when no Intent or no Uri came back.
                if (data != null) {
					this.resultUri = data.getData();
					if (resultUri != null) {
						selectedImagePath = this.getPathFromUri(resultUri);
					}
				}

                break;

        }
        return selectedImagePath;
    }


    private Uri resultUri;

    public String getPathFromUri(Uri resultUri) {
        String path;
        if (resultUri.toString().contains("file://")) {
            path = resultUri.getPath();
        } else {
            final String[] imageColumns = { MediaStore.Images.Media.DATA };
            final String imageOrderBy = null;

            Cursor imageCursor = ((Activity)this.context).managedQuery(resultUri, imageColumns, null, null, imageOrderBy);
            // No cursor or no row: the picture cannot be found.
            if (imageCursor == null || !imageCursor.moveToFirst()) {
                return null;
            }
            // Throws if the provider's result has no DATA column.
            int columnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            path = imageCursor.getString(columnIndex);
        }
        return path;
    }

}
