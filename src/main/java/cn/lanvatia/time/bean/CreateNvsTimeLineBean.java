/*
 * Works out the video resolution for an editing timeline from an int type. Types 0 and 1 give
 * fixed 720x1280 and 1280x720 frames, and type 2 uses the source video's own size, read through
 * the held NvsStreamingContext. getVideoEditRes rebuilds the result on every call, so a later
 * setType or setVideoPath takes effect on the next call. Type 2 needs both the context and
 * videoPath set first, and the one-argument constructor leaves videoPath null and type 0.
 */
package cn.lanvatia.time.bean;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoResolution;

import java.io.Serializable;

public class CreateNvsTimeLineBean implements Serializable {
    private NvsStreamingContext mNvsStreamingContext;
    private String videoPath;
    private int type;
    /**
     * Replaced by a new object on every getVideoEditRes call, so this initial instance is never
     * returned.
     */
    private NvsVideoResolution videoEditRes = new NvsVideoResolution();

    public CreateNvsTimeLineBean(NvsStreamingContext nvsStreamingContext) {
        mNvsStreamingContext = nvsStreamingContext;
    }

    public CreateNvsTimeLineBean(NvsStreamingContext nvsStreamingContext, String videoPath, int type) {
        mNvsStreamingContext = nvsStreamingContext;
        this.videoPath = videoPath;
        this.type = type;

    }

    public NvsStreamingContext getNvsStreamingContext() {
        return mNvsStreamingContext;
    }

    public void setNvsStreamingContext(NvsStreamingContext nvsStreamingContext) {
        mNvsStreamingContext = nvsStreamingContext;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public NvsVideoResolution getVideoEditRes() {
        videoEditRes = new NvsVideoResolution();
        switch (type) {
            case 0:
                //9:16
                videoEditRes.imageWidth = 720;
                videoEditRes.imageHeight = 1280;
                break;
            case 1:
                //16:9
                videoEditRes.imageWidth = 1280;
                videoEditRes.imageHeight = 720;
                break;
            case 2:
                //原始画面 主要写法是不变形
                NvsAVFileInfo avFileInfo = mNvsStreamingContext.getAVFileInfo(videoPath);
                if (avFileInfo == null) {
                    videoEditRes.imageWidth = 720;
                    videoEditRes.imageHeight = 1280;
                    break;
                }
                NvsSize sz = avFileInfo.getVideoStreamDimension(0);
                int imageWidth = sz.width;
                int imageHeight = sz.height;
                // A zero width or height also falls back to 720x1280, which keeps zero sizes out
                // of the scaling below.
                if (imageWidth == 0 || imageHeight == 0) {
                    videoEditRes.imageWidth = 720;
                    videoEditRes.imageHeight = 1280;
                    break;
                }
                int videoStreamRotation = avFileInfo.getVideoStreamRotation(0);
                // Rotation values 1 and 3 swap the two sides, so a 1920x1080 stream with rotation
                // 1 is handled as 1080x1920.
                if (videoStreamRotation == 1 || videoStreamRotation == 3) {
                    int temp = imageWidth;
                    imageWidth = imageHeight;
                    imageHeight = temp;
                }
                int imageSize = imageWidth * imageHeight;
                // Only frames above 2,073,600 pixels (1920x1080) are scaled, so a 1920x1080 source
                // passes through at full size.
                if (imageSize > 2073600) {
                    // scale down, keeping the aspect ratio
                    if (imageWidth > imageHeight){
                        float ratio = imageWidth / 1280.0f;
                        if (ratio <= 0){
                            imageHeight = 720;
                        }else {
                            imageHeight = (int) (imageHeight / ratio);
                        }
                        imageWidth = 1280;
                    }else {
                        float ratio = imageWidth /720.0f;
                        if (ratio <= 0){
                            imageHeight = 1280;
                        }else {
                            imageHeight = (int) (imageHeight / ratio);
                        }
                        imageWidth = 720;
                    }
                }
                // Rounds the width up to the next multiple of 4. For example, 1078 has remainder
                // 2, gains an offset of 2 and becomes 1080, while an aligned width is left alone.
                if (imageWidth % 4 != 0) {
                    int offset = 4 - imageWidth % 4;
                    imageWidth += offset;
                }

                // An odd height loses one pixel, since subtracting 2 and adding back the remainder
                // 1 nets -1. For example, 1081 becomes 1080, which leaves the height even.
                int heightRemainder = imageHeight % 2;
                if (heightRemainder != 0) {
                    imageHeight -= 2;
                    imageHeight += heightRemainder;
                }
                videoEditRes.imageWidth = imageWidth;
                videoEditRes.imageHeight = imageHeight;
                break;
            // Any type not listed falls back to portrait 720x1280, the same as case 0.
            default:
                videoEditRes.imageWidth = 720;
                videoEditRes.imageHeight = 1280;
                break;
        }
        return videoEditRes;
    }


    /**
     * type has no getter. It is read only inside getVideoEditRes, so changing it affects only
     * later calls.
     */
    public void setType(int type) {
        this.type = type;
    }
}
