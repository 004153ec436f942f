/*
 * Builds and exports video timelines with the com.meicam.sdk streaming context. A singleton only
 * stores one shared NvsTimeline through its setter and getter. Static helpers start the context
 * from a bundled license, create timelines at 25 fps with 44100 Hz stereo audio, and turn a still
 * image into an animated clip that is then compiled. Other helpers save a video frame as a
 * compressed PNG and put several videos on one track with per-clip date captions, joins set to a
 * null transition, and a watermark. Caption placement reads each caption's bounding vertices after
 * sorting them with the two point comparators.
 */
package cn.lanvatia.time.nvsutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.Log;

import cn.lanvatia.time.application.MyApplication;
import cn.lanvatia.time.bean.CreateNvsTimeLineBean;
import cn.lanvatia.time.bean.EditImageIntentBean;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.listener.CompressNvsImageCallBack;
import cn.lanvatia.time.utils.BitmapUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.ImageVideoUtils;
import cn.lanvatia.time.utils.ScreenUtil;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NvsTimeLineUtils {
    private static NvsTimeLineUtils sNvsTimeLineUtils;
    /**
     * Only setNvsTimeline assigns this, so it stays null until a caller stores a timeline there.
     */
    private NvsTimeline sNvsTimeline;

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static synchronized NvsTimeLineUtils getInstance() {
        if (sNvsTimeLineUtils == null) {
            synchronized (NvsTimeLineUtils.class) {
                if (sNvsTimeLineUtils == null) {
                    sNvsTimeLineUtils = new NvsTimeLineUtils();
                }
            }
        }
        return sNvsTimeLineUtils;
    }

    /**
     * createVideoFrameRetriever falls back to this method when it is given a null streaming
     * context.
     */
    public static NvsStreamingContext getNvsStreamingContext(Activity activity) {
        //权限文件路径，用于加密和授权验证，如果没有真实文件或者错误，则无法使用api
        String licensePath = "assets:/nvs.lic";
        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.init(activity, licensePath);
        return nvsStreamingContext;

    }

    /**
     * Copies nvs.lic from assets into the video save directory. If a file already exists at that
     * path, the path is returned without copying.
     */
    public static String assetsFileCopy(Activity activity) {
        String videoSavePath = FileUtils.getVideoSavePath();
        String licensePath = videoSavePath + "nvs.lic";
        boolean fileAndExists = FileUtils.isFileAndExists(licensePath);
        if (fileAndExists) {
            return licensePath;
        } else {
            try {
                InputStream myInput = activity.getAssets().open("nvs.lic");
                File file = new File(videoSavePath, "nvs.lic");
                OutputStream myOutput = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                // The copy uses 1024-byte chunks until read returns -1. A zero-length read falls
                // back to a single-byte read, so the loop still makes progress, and a negative
                // byte from that read ends the copy.
                while ((length = myInput.read(buffer)) != -1) {
                    if (length == 0) {
                        int b = myInput.read();
                        if (b < 0) {
                            break;
                        }
                        myOutput.write(b);
                    } else {
                        myOutput.write(buffer, 0, length);
                    }
                }
                myInput.close();
                myOutput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return videoSavePath + "nvs.lic";
        }


    }

    public NvsTimeline getNvsTimeline() {
        return sNvsTimeline;
    }

    public void setNvsTimeline(NvsTimeline nvsTimeline) {
        sNvsTimeline = nvsTimeline;
    }


    //创建时间线
    public NvsTimeline createEditTimeLine(NvsStreamingContext nvsStreamingContext) {
        // The output is square, with width and height both equal to the screen width, e.g. 1080 ×
        // 1080 on a 1080-pixel-wide screen.
        int screenWidth = ScreenUtil.getScreenWidth(MyApplication.mContext);
        NvsVideoResolution sNvsVideoResolution = new NvsVideoResolution();
        sNvsVideoResolution.imageWidth = screenWidth;
        sNvsVideoResolution.imageHeight = screenWidth;
        // Set the VideoFrame pixel Aspect Ratio.
        sNvsVideoResolution.imagePAR = new NvsRational(1, 1);
        // 25 frames per second and 44100 Hz two-channel audio, the same settings createTimeLine
        // uses.
        NvsRational framesPerSecond = new NvsRational(25, 1);

        NvsAudioResolution nvsAudioResolution = new NvsAudioResolution();
        nvsAudioResolution.sampleRate = 44100;
        nvsAudioResolution.channelCount = 2;

        NvsTimeline nvsTimeline = nvsStreamingContext.createTimeline(
                sNvsVideoResolution,
                framesPerSecond,
                nvsAudioResolution);
        return nvsTimeline;
    }

    /**
     * 创建时间线
     */
    public NvsTimeline createTimeLine(CreateNvsTimeLineBean bean) {
        // The resolution comes from the bean instead of the screen; the pixel aspect ratio, frame
        // rate and audio settings match createEditTimeLine.
        NvsStreamingContext streamingContextInstance = bean.getNvsStreamingContext();
        //设置NvsVideoResolution对象
        NvsVideoResolution sNvsVideoResolution = bean.getVideoEditRes();
        // Set the VideoFrame pixel Aspect Ratio.
        sNvsVideoResolution.imagePAR = new NvsRational(1, 1);
        NvsRational framesPerSecond = new NvsRational(25, 1);
        //设置NvsAudioResolution对象
        NvsAudioResolution nvsAudioResolution = new NvsAudioResolution();
        nvsAudioResolution.sampleRate = 44100;
        nvsAudioResolution.channelCount = 2;
        //创建timeLine
        NvsTimeline nvsTimeline = streamingContextInstance.createTimeline(
                sNvsVideoResolution,
                framesPerSecond,
                nvsAudioResolution);
        return nvsTimeline;
    }

    /**
     * Decodes the image only to check that it is readable: an exception or a null bitmap returns
     * false before any timeline is built, and the bitmap is not used after that.
     */
    public boolean imageTo1sVideo(NvsStreamingContext nvsStreamingContexts, EditImageIntentBean bean, String outPutPathVideo, String itemUuId) {
        String imagePath = bean.getImagePath();
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(imagePath);
        } catch (Exception e) {
            return false;
        }
        if (bitmap == null) {
            return false;
        }

        EditImageIntentBean.RectFBean rectFBean = bean.getRectFBean();
        // A new timeline is built for the image with the value 2. The clip covers 0 to 3000000 in
        // timeline time, and that span becomes the compiled duration.
        NvsTimeline nvsTimeline = createTimeLine(new CreateNvsTimeLineBean(nvsStreamingContexts, imagePath, 2));
        NvsVideoTrack appendVideoTrack = nvsTimeline.appendVideoTrack();
        NvsVideoClip nvsVideoClip = appendVideoTrack.appendClip(imagePath, 0, 3000000L);
        nvsVideoClip.setSourceBackgroundMode(1);
        //开启动画
        nvsVideoClip.setImageMotionAnimationEnabled(true);
        // ROI motion needs both a start and an end rectangle; if either one is missing, the clip
        // uses motion mode 0 instead.
        if (rectFBean != null && rectFBean.getStartRectF() != null && rectFBean.getEndRectF() != null) {
            //使用预设置的 Rect 动画
            nvsVideoClip.setImageMotionMode(2);
            nvsVideoClip.setImageMotionROI(rectFBean.getStartRectF(), rectFBean.getEndRectF());
        } else {
            nvsVideoClip.setImageMotionMode(0);
        }
        // Exports the timeline from 0 to its full duration with flag 1. The compile result is not
        // checked, so true only means that the image decoded.
        nvsCompileTimeline(nvsStreamingContexts, nvsTimeline, outPutPathVideo, 0, nvsTimeline.getDuration(), 1);
        return true;
    }

    /**
     * When nvsStreamingContext is null, context must be an Activity, because it is cast for
     * getNvsStreamingContext.
     */
    public static void createVideoFrameRetriever(Context context, NvsStreamingContext nvsStreamingContext, String videoPath, long frameTime, CompressNvsImageCallBack callBack) {
        if (nvsStreamingContext == null) {
            nvsStreamingContext = getNvsStreamingContext((Activity) context);
        }
        NvsVideoFrameRetriever nvsVideoFrameRetriever = nvsStreamingContext.createVideoFrameRetriever(videoPath);
        // Grabs the frame at frameTime with flag 2 and releases the retriever before the bitmap is
        // written to disk.
        Bitmap bitmap = nvsVideoFrameRetriever.getFrameAtTime(frameTime, 2);
        nvsVideoFrameRetriever.release();
        String fileName = FileUtils.getFileName(videoPath);


        String savePath = FileUtils.getImageSavePath();
        // The output path is the image save directory plus the video's file name plus .png, so a
        // second frame from the same video writes to the same file.
        String outImagePath = savePath + fileName + ".png";
        File file = new File(outImagePath);
        String imagePath = BitmapUtils.BitmapToFile(bitmap, file);
        //第一次压缩成可接受大小的图片
        ImageVideoUtils.luBanCompressImg(context, savePath, imagePath, (afterCompressImgPath, isSuccess) -> {
            // On success the callback gets the compressed path, and the uncompressed PNG is
            // deleted unless the compressor returned that same path. On failure the callback gets
            // the original PNG path with isSuccess false.
            String outImgPath = imagePath;
            if (isSuccess) {
                if (!imagePath.equals(afterCompressImgPath)) {
                    FileUtils.deleteFile(imagePath);
                }
                outImgPath = afterCompressImgPath;

            }
            if (callBack != null) {
                callBack.compressDone(outImgPath, isSuccess);
            }
        });

    }

    /**
     * 编译 NvsTimeline
     *
     * @param nvsStreamingContext
     * @param nvsTimeline
     * @param outputPath
     * @param start
     * @param end
     * @param flag
     */
    public static void nvsCompileTimeline(NvsStreamingContext nvsStreamingContext, NvsTimeline nvsTimeline, String outputPath, long start, long end, int flag) {
        /**
         *  参数1：timeline
         *  参数2：起始点
         *  参数3：终点
         *  参数4：导出地址
         *  参数5：视频质量HD=256
         *  参数6：视频码率
         *  参数7：编译导出标志
         */
        nvsStreamingContext.compileTimeline(nvsTimeline, start, end, outputPath, 256, 1, flag);
    }

    /**
     * 添加水印
     *
     * @param nvsTimeline
     */
    public static void addWatermark(NvsTimeline nvsTimeline) {
        // multiVideoCompile calls this last, after all clips and captions have been added.
        nvsTimeline.addWatermark("assets:/app_video_watermark.png", 0, 0, 1.0f, 1, 32, 18);
    }

    /**
     * Adds up to two captions over the clip's in and out points: a dotted date and an English
     * month text. An empty date string or any null argument adds nothing.
     */
    public static void addVideoDateCaption(NvsStreamingContext context, NvsTimeline timeline, NvsClip clip, String videoStringDate) {
        if (!CommonUtils.StringHasVluse(videoStringDate) || clip == null || context == null || timeline == null) {
            return;
        }
        String dateEn = "";
        String dateZh = "";
        // The input is parsed as yyyy-MM-dd. A parse failure leaves that string empty, which skips
        // the matching caption below.
        try {
            dateEn = DateUtils.getEnglishMonth(videoStringDate);
            dateZh = DateUtils.getSdfTime(DateUtils.getTimeStamp(videoStringDate, "yyyy-MM-dd"), "yyyy.MM.dd");
        } catch (Exception e) {
            //日期解析失败时不添加日期字幕
        }
        context.setDefaultCaptionFade(false);
        long inPoint = clip.getInPoint();
        long outPoint = clip.getOutPoint();
        //日期
        if (CommonUtils.StringHasVluse(dateZh)) {
            Log.d("字幕1", "addVideoDateCaption: " + dateZh + clip.getInPoint() + "--" + clip.getOutPoint());
            NvsTimelineCaption addCaptionDate = timeline.addCaption(dateZh, inPoint, outPoint, null);
            //设置字体
            addCaptionDate.setFontByFilePath("assets:/fonts/ahkio_bold_date.otf");
            //设置字号,越高字越大
            addCaptionDate.setFontSize(48);
            List<PointF> boundingRectangleDate = addCaptionDate.getBoundingRectangleVertices();
            // Returning here when there are fewer than four vertices also skips the English
            // caption.
            if (boundingRectangleDate == null || boundingRectangleDate.size() < 4) {
                return;
            }
            Collections.sort(boundingRectangleDate, new PointXComparator());
            // After the sort by x, index 3 is the rightmost vertex. The offset is half the width
            // (integer division) minus that x. Example: width 1080 and rightmost x 100 give 440,
            // which becomes 410 after the shift of 30.
            float offsetDateX = timeline.getVideoRes().imageWidth / 2 - boundingRectangleDate.get(3).x;
            Collections.sort(boundingRectangleDate, new PointYComparator());
            float dateHeight = boundingRectangleDate.get(3).y - boundingRectangleDate.get(0).y;
            // After the sort by y, indexes 0 and 3 hold the lowest and highest y. Example: height
            // 1080 and y from -40 to 40 give dateHeight 80 and offsetDateY -(540 + 40 - 80) =
            // -500, which becomes -480 after +20.
            float offsetDateY = -(timeline.getVideoRes().imageHeight / 2 + boundingRectangleDate.get(3).y - dateHeight);
            //时间戳向左移动30
            addCaptionDate.translateCaption(new PointF(offsetDateX - 30, offsetDateY + 20));
        }

        if (CommonUtils.StringHasVluse(dateEn)) {
            Log.d("字幕2", "addVideoDateCaption: " + dateEn + clip.getInPoint() + "--" + clip.getOutPoint());
            NvsTimelineCaption addCaptionYear = timeline.addCaption(dateEn, inPoint, outPoint, null);
            //设置字体
            addCaptionYear.setFontByFilePath("assets:/fonts/ahkio_bold_date.otf");
            //设置字号,越高字越大
            addCaptionYear.setFontSize(72);

            List<PointF> pointFListYear = addCaptionYear.getBoundingRectangleVertices();
            // With fewer than four vertices the English caption stays where addCaption put it.
            if (pointFListYear == null || pointFListYear.size() < 4) {
                return;
            }
            Collections.sort(pointFListYear, new PointXComparator());
            //以第一个字幕的位置为参照
            List<PointF> boundingRectangleTime = timeline.getFirstCaption().getBoundingRectangleVertices();
            if (boundingRectangleTime == null || boundingRectangleTime.size() < 4) {
                return;
            }
            Collections.sort(boundingRectangleTime, new PointXComparator());
            // Half the English caption's width, from its leftmost and rightmost x, is added to the
            // reference caption's leftmost x. Example: x from -60 to 60 and a reference leftmost x
            // of 300 give 360; y is that reference vertex's y plus 30.
            float offsetYearWidth = (pointFListYear.get(3).x - pointFListYear.get(0).x) / 2;
            float maxOffsetTimeWidth = boundingRectangleTime.get(0).x + offsetYearWidth;
            addCaptionYear.translateCaption(new PointF(maxOffsetTimeWidth, boundingRectangleTime.get(0).y + 30));
        }

    }


    /**
     * Fills the given timeline without compiling it. It adds one new track, one clip per entry in
     * list order, a date caption on each clip that has a date, a null transition at each join, and
     * the watermark.
     */
    public static void multiVideoCompile(NvsStreamingContext nvsStreamingContext, NvsTimeline nvsTimeline, List<EditVideoIntentBean.VideoInfo> editVideoPathList) {
        NvsVideoTrack sVideoTrack = nvsTimeline.appendVideoTrack();
        for (int i = 0; i < editVideoPathList.size(); i++) {
            EditVideoIntentBean.VideoInfo videoInfo = editVideoPathList.get(i);
            NvsVideoClip nvsVideoClip = sVideoTrack.appendClip(videoInfo.getVideoPath());
            // The caption is requested before the null check on the clip; addVideoDateCaption
            // returns at once when the clip is null.
            if (CommonUtils.StringHasVluse(videoInfo.getDate())) {
                addVideoDateCaption(nvsStreamingContext, nvsTimeline, nvsVideoClip, videoInfo.getDate());
            }
            if (nvsVideoClip != null) {
                nvsVideoClip.setSourceBackgroundMode(1);
            }
        }
        int clipCount = sVideoTrack.getClipCount();
        // Visits the clipCount - 1 joins between neighbouring clips; with zero or one clip the
        // loop does nothing.
        for (int i = 0; i < clipCount - 1; i++) {
            sVideoTrack.setBuiltinTransition(i, null);
        }
        addWatermark(nvsTimeline);
    }

    /**
     * Orders points by x. The difference is cast to int, so points less than 1 apart compare as
     * equal and keep their earlier order, because Collections.sort is stable.
     */
    public static class PointXComparator implements Comparator<PointF> {
        @Override
        public int compare(PointF o1, PointF o2) {
            return (int) (o1.x - o2.x);
        }
    }

    /**
     * Same int-cast rule as PointXComparator, applied to y.
     */
    public static class PointYComparator implements Comparator<PointF> {
        @Override
        public int compare(PointF o1, PointF o2) {
            return (int) (o1.y - o2.y);
        }
    }
}
