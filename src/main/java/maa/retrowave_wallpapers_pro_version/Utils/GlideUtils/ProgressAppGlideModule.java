/*
 * Swaps Glide's URL loader for an OkHttp client whose network interceptor wraps every response
 * body in a counting body. As Glide reads a body, each read adds its byte count to a running
 * total. It then looks up a listener under the request's URL string in the shared static map and
 * posts the total and the body's declared length to the main thread. Whoever starts a load must
 * put its listener into Listeners.listeners first, under a matching key; a URL with no entry is
 * downloaded without any reports.
 */
package maa.retrowave_wallpapers_pro_version.Utils.GlideUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * The app's Glide module: Glide fetches URLs with OkHttp, whose network interceptor reports the
 * bytes read of each download to the listener registered under that URL (the exact string given
 * to load()), on the main thread.
 */
@GlideModule
public class ProgressAppGlideModule extends AppGlideModule {

    /**
     * Called on the main thread. expectedLength is the body's declared length, or -1 when the
     * server gives none.
     */
    public interface UIProgressListener {
        void onProgress(long bytesRead, long expectedLength);
    }

    /** Progress listeners by URL; a load's request listener removes its entry when it ends. */
    public static class Listeners {
        /**
         * A concurrent map, because CountingSource.read looks entries up on network threads while
         * callers add and remove them from other threads.
         */
        public static final Map<String, UIProgressListener> listeners = new ConcurrentHashMap<>();
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new ProgressInterceptor())
                .build();
        // replace drops Glide's default GlideUrl-to-InputStream loaders, so every URL load goes
        // through this client and its interceptor.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    /** Wraps each response body so its reading is reported. */
    public static class ProgressInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Added with addNetworkInterceptor, so it runs only for responses that actually come
            // over the network.
            Response response = chain.proceed(chain.request());
            // This key is the request's URL as OkHttp prints it, and it must equal the string the
            // listener was stored under.
            String url = chain.request().url().toString();
            return response.newBuilder().body(new ProgressResponseBody(url, response.body())).build();
        }
    }

    public static class ProgressResponseBody extends ResponseBody {
        /**
         * One main-thread handler is shared by all bodies, so listener callbacks may touch views.
         */
        public static final Handler handler = new Handler(Looper.getMainLooper());
        public final String url;
        public final ResponseBody body;
        public BufferedSource source;

        public ProgressResponseBody(String url, ResponseBody body) {
            this.url = url;
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Created once and then reused; a fresh wrapper on each call would start its count at
            // zero again.
            if (source == null) {
                source = Okio.buffer(new CountingSource(body.source()));
            }
            return source;
        }

        public class CountingSource extends ForwardingSource {
            public long total;

            public CountingSource(Source delegate) {
                super(delegate);
            }

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // super.read returns -1 at the end of the stream, and that value is kept out of
                // the total.
                long read = super.read(sink, byteCount);
                if (read != -1) {
                    total += read;
                }
                // Copied into a final local so the posted lambda reports this read's total and not
                // a later one.
                final long bytesRead = total;
                // Looked up on every read, so a listener added partway through starts getting
                // reports and a removed one stops. The end-of-stream read posts once more with the
                // final total.
                final UIProgressListener listener = Listeners.listeners.get(url);
                if (listener != null) {
                    // Example: a 200000-byte body read in 8192-byte chunks would post 8192, 16384
                    // and so on up to 200000, each with expectedLength 200000.
                    handler.post(() -> listener.onProgress(bytesRead, contentLength()));
                }
                return read;
            }
        }
    }
}
