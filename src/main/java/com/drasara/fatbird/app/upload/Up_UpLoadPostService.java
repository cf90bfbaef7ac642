/*
 * Uploads a user's post: the images go up first, then the post is published with the names the
 * server returned for them. onStartCommand takes an UploadPost from the intent, and setData
 * receives the responses. While one post's images are uploading, later posts are held in a queue.
 * When the last image response for the current post arrives, setData publishes that post and then
 * starts the queued posts in order. Both entry points are synchronized, so they update the shared
 * upload state one at a time.
 */
package com.drasara.fatbird.app.upload;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.app.BaseService;
import com.drasara.fatbird.entity.UploadPost;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Up_UpLoadPostService extends BaseService {

    
    /**
     * True from the moment a post's images go to uploadFiles until setData has counted a response
     * for every one of its paths; while it is true, new posts go to the waiting queue.
     */
    private boolean isUpLoad = false;
    
    private final String TAG = "uploadservice";
    
    /**
     * Names the server returned for the current post's successful image uploads; request joins
     * them into imagespaths.
     */
    private List<String> names;
    
    /**
     * The post being uploaded or published; request reads its title and content, so it must be set
     * before request or uploadPostFile runs.
     */
    private UploadPost up;
    
    /**
     * setData compares this with the current post's path count to tell when the last image
     * response has arrived.
     */
    private int number = 0;
    
    /** Posts started while another post's images upload; each starts once the one before is published. */
    private List<UploadPost> waiting = new ArrayList<UploadPost>();
    
    public Up_UpLoadPostService() {
        names = new ArrayList<String>();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    /**
     * A failure here, such as a null intent, is swallowed, and that post is dropped.
     */
    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Reset on each start; counts image upload responses for the current post, whether
            // they succeeded or failed, and names holds only the current post's image names. A
            // post that comes while images upload waits, so the current post keeps its own.
            UploadPost post = (UploadPost)intent.getSerializableExtra("obj");
            if (isUpLoad) {
                waiting.add(post);
            } else {
                number = 0;
                names.clear();
                up = post;
                uploadPostFile(up);
            }
        }
        catch (Exception e) {
            
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * Builds the publish form from the current post, e.g. names [a.jpg, b.jpg] give imagespaths
     * "a.jpg,b.jpg".
     */
    private void request(List<String> list) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // When the list is null or empty, for example when there were no images or every upload
        // failed, the imagespaths key is left out completely.
        if (list != null && list.size() > 0) {
            String imagePath = "";
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    imagePath += list.get(i);
                }
                else {
                    imagePath += "," + list.get(i);
                }
            }
            hashMap.put("imagespaths", imagePath);
        }
        hashMap.put("content", up.getContent());
        hashMap.put("title", up.getTitle());
        hashMap.put("language", AppUtil.getLanguage2(mContext) + "");
        
        // setData handles a result whose URL equals this publish URL.
        request(Constants.UrlPost.URL_POST_PUBLISH, null, hashMap);
    }
    
    public void uploadPostFile(UploadPost up) {
        // onStartCommand keeps a post that arrives while images are still uploading waiting, so
        // this only logs.
        if (isUpLoad) {
            Log.i(TAG, "帖子图片正在上传.....");
        }
        else {
            // A post with no images is published at once and isUpLoad stays false, so the next
            // post in the queue can start right away.
            if (up.getPaths().size() == 0) {
                request(null);
            }
            else {
                String[] fs = up.getPaths()
                        .toArray(new String[up.getPaths().size()]);
                if (fs != null && fs.length > 0) {
                    // Set before the upload starts, so that posts arriving meanwhile are queued
                    // and the drain loop in setData stops here.
                    isUpLoad = true;
                    uploadFiles(Constants.UrlPost.URL_UPLOAD_POSTIMG,
                            String.class, fs);
                }
                else {
                    Log.i(TAG, "已经没有未上传的图片");
                    if (!isUpLoad) {
                        stopSelf();
                    }
                }
            }
        }
    }
    
    @Override
    public synchronized void setData(ResultData result) {
        if (result.getUrl().equals(Constants.UrlPost.URL_POST_PUBLISH)) {
            if (result.getRecode() == 1) {
                Log.i(TAG, "帖子上传成功");
            }
        }
        else if (result.getUrl().endsWith(Constants.UrlPost.URL_UPLOAD_POSTIMG)) {
            // Failed responses are counted too, so one bad image never stalls the publish: with 3
            // paths and 1 failure, the post publishes after the third response with 2 names.
            this.number++;
            if (result.getRecode() == 1) {
                Object object = result.getResult();
                if (object != null) {
                    String name = (String) object;
                    names.add(name);
                }
            }
            if (number >= up.getPaths().size()) {
                isUpLoad = false;
                request(names);
                // Then the waiting posts, up to the next one with images to upload.
                while (!isUpLoad && !waiting.isEmpty()) {
                    number = 0;
                    names.clear();
                    up = waiting.remove(0);
                    uploadPostFile(up);
                }
            }
            Log.i(TAG, number + "");
        }
    }
}
