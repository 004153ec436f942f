// Stand-in for SimpleCropView (com.isseiaoki.simplecropview): a pending crop of the shown image.
package com.isseiaoki.simplecropview;

import android.net.Uri;

import com.isseiaoki.simplecropview.callback.CropCallback;

public class CropRequest {
    private final CropImageView mView;
    private final Uri mUri;

    CropRequest(CropImageView view, Uri uri) {
        mView = view;
        mUri = uri;
    }

    public void execute(CropCallback callback) {
        mView.runCrop(mUri, callback);
    }
}
