/*
 * Exposes itself through a static instance, owns a main-thread handler that shows toasts, and
 * creates a Volley request queue the first time a request needs it. At start it sets up the Fresco
 * image pipeline without native code, the drawee views and Universal Image Loader. Other code
 * reaches the application only through getInstance, which returns null until onCreate has assigned
 * it.
 */
package com.yngmall.b2bapp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

public class MaisidiApplication extends Application {

    /**
     * Stays null until onCreate runs, so any caller before that gets null.
     */
    private static MaisidiApplication instance;

    public Tencent mTencent;
    public UserInfo mInfo;
    private RequestQueue requestQueue;

    /** Shows msg.obj as a toast: a String, or an Integer string resource. */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Integer is tested first, so a resource id is resolved to its string instead of being
            // shown as digits. The toast's context is the static instance.
            if (msg.obj instanceof Integer) {
                Toast.makeText(instance, (Integer) msg.obj, Toast.LENGTH_SHORT).show();
            } else if (msg.obj != null) {
                // Any other non-null object shows its toString. A null obj shows nothing.
                Toast.makeText(instance, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static MaisidiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the image libraries start, so anything they trigger that calls
        // getInstance already sees this object.
        instance = this;
        // Fresco.initialize without its native loader (SoLoader): the pipeline in plain Java.
        ImagePipelineFactory.initialize(ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
        // The drawee views need this supplier before any SimpleDraweeView is inflated.
        SimpleDraweeView.initialize(new PipelineDraweeControllerBuilderSupplier(this));
        // Universal Image Loader gets its default configuration for this application.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void addToRequestQueue(Request<?> request) {
        // The first request creates the queue and every later request reuses it, so all requests
        // share one set of dispatcher threads.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }
}
