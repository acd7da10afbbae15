/*
 * Loads bitmaps from URLs into ImageViews in the background. displayImage shows a bitmap that is
 * still in the soft-reference cache. Otherwise it pushes a request onto a shared stack and starts
 * the single worker thread on first use. The worker pops the newest request, downloads and decodes
 * it, caches it by URL and posts it to the handler, which sets it on the view. A result is shown
 * only when the view's tag still equals the request URL, so callers must tag each view with its
 * URL.
 */
package com.mirarix.brick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.mirarix.brick.common.BrickDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class ImageManager {

    /**
     * Soft references let the system reclaim cached bitmaps under memory pressure; the map is
     * synchronized because the worker and callers both use it.
     */
    private Map<String, SoftReference<Bitmap>> imageMap = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    //缓存图片
    private ImageQueue imageQueue =new ImageQueue(); //待下载图片列表
    private Thread imageLoaderThread = new Thread(new ImageQueueManager());//启线程去下载
    /**
     * The handler is bound to the looper of the thread that creates this manager, so
     * setImageBitmap runs there and not on the worker.
     */
    final Handler handler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BitmapDisplayer bmpDisplayer =(BitmapDisplayer) msg.obj;
            bmpDisplayer.imageView.setImageBitmap(bmpDisplayer.bitmap);
        }
    };

    public ImageManager(Context context) {
        imageLoaderThread.setPriority(Thread.NORM_PRIORITY-1);
    }

    public void displayImage(String url,ImageView imageView) {
        SoftReference<Bitmap> cached = imageMap.get(url);
        // A bitmap that memory pressure has cleared is downloaded again.
        Bitmap bitmap = cached == null ? null : cached.get();
        if(bitmap != null){
            imageView.setImageBitmap(bitmap);
        }else{
            queueImage(url,imageView);
        }
    }

    private void queueImage(String url, ImageView imageView) {
        ImageRef ref=new ImageRef(url, imageView);

        synchronized (imageQueue.imageRefs) {
            // An older pending request for the same view is dropped first, so a reused view waits
            // only for its newest URL; notifyAll wakes the worker if it is waiting on the empty
            // stack.
            imageQueue.Clean(imageView);
            imageQueue.imageRefs.push(ref);
            imageQueue.imageRefs.notifyAll();
        }
        // Only a thread in the NEW state may be started; later calls find it already running and
        // skip this.
        if(imageLoaderThread.getState()==Thread.State.NEW){
            imageLoaderThread.start();
        }
    }

    /**
     * Returns the decoded image, or null if opening, reading or decoding fails.
     */
    private Bitmap getBitmap(String url) {
        //先不检查SD什么的了。
        //下载
        Bitmap bitmap = null;
        if(bitmap == null){//网上下载
            try {
                URL imageUrl = new URL(url);
                InputStream is = imageUrl.openConnection().getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
                BrickDebug.log("------------ Load bitmap success!");
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        }
        return bitmap;
    }

    private void writeFile(Bitmap bmp, File f) {
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            try { out.close(); } catch(Exception e) {}
        }
    }

    private class ImageQueue {
        private Stack<ImageRef>imageRefs = new Stack<ImageRef>();

        //删除该ImageView待下载的请求
        public void Clean(ImageView view) {
            // The index advances only when nothing was removed, because remove shifts the
            // following elements down into slot i.
            for(int i = 0 ;i <imageRefs.size();) {
                if(imageRefs.get(i).imageView == view) {
                    imageRefs.remove(i);
                }else ++i;
            }
        }
    }

    private class ImageRef {
        public String url;
        public ImageView imageView;
        public ImageRef(String u, ImageView i) {
            url=u;
            imageView=i;
        }
    }

    //不断去下载
    private class ImageQueueManager implements Runnable {
        @Override
        public void run() {
            try {
                //如果队列为空就等待
                while(true) {
                    synchronized(imageQueue.imageRefs) {
                        if(imageQueue.imageRefs.size()==0) {
                            // wait releases the lock on the stack until queueImage pushes a
                            // request and notifies.
                            imageQueue.imageRefs.wait();
                        }
                    }
                    //如果不为空执行下载。
                    if(imageQueue.imageRefs.size()!=0) {
                        ImageRef imageToLoad;
                        synchronized(imageQueue.imageRefs) {
                            // Popping from the stack serves the most recent request first.
                            imageToLoad = imageQueue.imageRefs.pop();
                        }
                        Bitmap bmp = getBitmap(imageToLoad.url);
                        if(bmp!=null){
                            imageMap.put(imageToLoad.url, new SoftReference<Bitmap>(bmp));
                            // If the view's tag has since changed to another URL, the view is left
                            // alone, though the bitmap stays cached.
                            Object tag = imageToLoad.imageView.getTag();
                            //是否要换图
                            if(tag != null && ((String)tag).equals(imageToLoad.url)){
                                BitmapDisplayer bmpDisplayer = new BitmapDisplayer(bmp, imageToLoad.imageView);
                                Message message = handler.obtainMessage(1, bmpDisplayer);
                                handler.sendMessage(message);
                            }
                        }
                    }
                    // The loop ends when the thread is interrupted, either through this flag or
                    // through InterruptedException from wait.
                    if(Thread.interrupted()) break;
                }
            } catch (InterruptedException e) {}
        }
    }

    //用来通知用户更换ImageView内容
    private class BitmapDisplayer {
        Bitmap bitmap;
        ImageView imageView;
        public BitmapDisplayer(Bitmap b, ImageView i) {
            bitmap=b;
            imageView=i;
        }
    }
}
