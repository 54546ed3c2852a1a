package com.tencent.qqpimsecure.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qqpimsecure.model.IconTask;
import com.tencent.qqpimsecure.model.ImageRequest;
import com.tencent.server.StartProgram;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The image loader the tools page (plugin 161) gives its tool icons to: an icon comes from its URL
 * once and from the disk cache afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryManagerTest {

    private static Drawable load(String url) throws Exception {
        final AtomicReference<Drawable> got = new AtomicReference<>();
        ImageRequest request = new ImageRequest(); // as the tools page asks for a tool's icon
        request.setKey(url);
        request.setType(4);
        request.setUrl(url);
        request.setCallback(new ImageCallbacks.ImageCallback() {
            @Override
            public void onLoaded(IconTask task) {
                got.set(((ImageRequest) task).getDrawable());
            }
        });
        new GalleryManager().enqueue(request); // a new loader: nothing in its memory cache
        for (int i = 0; i < 50 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return got.get();
    }

    @Test
    public void iconComesFromItsUrlOnceThenFromTheCache() throws Exception {
        StartProgram.assumeBuilt();
        StartProgram.run(0, 2000);
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        final AtomicInteger served = new AtomicInteger();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/icon.png", ex -> {
            served.incrementAndGet();
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/icon.png";
            assertNotNull(load(url));
            assertEquals(1, served.get());
            assertNotNull(load(url));
            assertEquals(1, served.get()); // from the disk cache
        } finally {
            http.stop(0);
        }
    }
}
