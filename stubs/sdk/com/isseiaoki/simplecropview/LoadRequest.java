// Stand-in for SimpleCropView (com.isseiaoki.simplecropview): a pending load of an image Uri.
package com.isseiaoki.simplecropview;

import android.net.Uri;

import com.isseiaoki.simplecropview.callback.LoadCallback;

public class LoadRequest {
    private final CropImageView mView;
    private final Uri mUri;

    LoadRequest(CropImageView view, Uri uri) {
        mView = view;
        mUri = uri;
    }

    public void execute(LoadCallback callback) {
        mView.runLoad(mUri, callback);
    }
}
