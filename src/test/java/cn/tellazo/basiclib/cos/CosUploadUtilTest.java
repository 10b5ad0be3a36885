/*
 * Drives uploads through CosUploadUtil, both from the home page's video event and from direct
 * picture lists, then reads posts and files back over HTTP from BuildConfig.BASE_URL to compare
 * them byte for byte. file writes repeatable random content, get fetches a path with a fixed
 * access token, and upload starts an upload whose callbacks fill a list that Host.waitFor polls.
 * Each test logs in and opens MainActivity before uploading.
 */
package cn.tellazo.basiclib.cos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.tellazo.AppTestBase;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.BuildConfig;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.home.SendVideoEvent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Uploads through the app's Qiniu code (CosUploadUtil, HnUploadListImageControl) to the stand-in,
 * which keeps the files and serves them under the bucket domain.
 */
public class CosUploadUtilTest extends AppTestBase {

    /**
     * Seeding Random with size makes the bytes the same on every run for a given size. Each file
     * gets its own temp directory, so equal names never collide. The returned keys are later
     * matched against the name's base and extension.
     */
    private static File file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File file = new File(Files.createTempDirectory("upload").toFile(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * The X-Access-Token header carries the token the server expects. A non-2xx answer makes
     * getInputStream throw, which fails the calling test.
     */
    private static byte[] get(String path) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(BuildConfig.BASE_URL + path).openConnection();
        http.setRequestProperty("X-Access-Token", "token-demo-1");
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            // read returns -1 at end of stream. The loop stops there, and it would also stop on a
            // 0-byte read.
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void aVideoSentFromTheHomePageIsUploadedInChunksThenPublished() throws Exception {
        logIn();
        MainActivity main = openMain(new Intent());
        // over the 1 MiB threshold: sent as 512 KiB chunks
        File video = file("clip.mp4", 1536 * 1024 + 100);
        // The event carries the title, content and the local file path as video_src. The app must
        // upload that file before it publishes the post.
        EventBus.getDefault().post(GsonUtils.changeGsonToBean("{\"title\":\"拉坯\",\"content\":\"一段视频\",\"type\":3,"
                + "\"video_src\":\"" + video.getPath() + "\",\"tag\":1}", SendVideoEvent.class));

        View success = main.findViewById(R.id.ll_success);
        // The test treats ll_success becoming visible within 20 s as the end of upload and
        // publish, so the reads below come after it.
        assertTrue(Host.waitFor(() -> success.getVisibility() == View.VISIBLE, 20000));
        // Element 0 of page 1 is expected to be the post just published.
        JsonObject post = new JsonParser().parse(new String(get("app/Information?page_index=1"), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("拉坯", post.get("title").getAsString());
        String key = post.get("video_src").getAsString();
        // A key is the file's base name, an underscore and digits, with the extension kept. For
        // example, clip.mp4 gives a key like clip_ followed by digits and .mp4.
        assertTrue(key, key.matches("clip_\\d+\\.mp4"));
        // The file is served back under static/ plus its key. A byte-for-byte match shows every
        // chunk arrived, in order.
        assertArrayEquals(Files.readAllBytes(video.toPath()), get("static/" + key));
    }

    /**
     * Returns the list at once, before the asynchronous upload ends. On success all keys are added
     * in one addAll call; on failure the single marker "error" is added. A non-empty list
     * therefore means the upload has finished either way. Progress is ignored.
     */
    private static List<String> upload(MainActivity main, String... paths) {
        List<String> keys = new ArrayList<>();
        CosUploadUtil.getInstance().uploadPicture(main, Arrays.asList(paths), new CosUploadUtil.ImageUpReturnListener() {
            @Override
            public void uploadSuccess(List<String> dataUrls) {
                keys.addAll(dataUrls);
            }

            @Override
            public void uploadProgress(double progress) {
            }

            @Override
            public void uploadError() {
                keys.add("error");
            }
        });
        return keys;
    }

    @Test
    public void picturesUploadOneAfterAnotherAndComeBackAsKeysInTheirOrder() throws Exception {
        logIn();
        MainActivity main = openMain(new Intent());
        File first = file("a.jpg", 20000);
        File second = file("b.png", 30000);
        List<String> keys = upload(main, first.getPath(), second.getPath());

        // Success adds both keys through one addAll, so the first non-empty state is expected to
        // already hold both.
        assertTrue(Host.waitFor(() -> !keys.isEmpty(), 20000));
        assertEquals(2, keys.size());
        // Keys come back in the order the paths were given, each named after its own file.
        assertTrue(keys.get(0), keys.get(0).matches("a_\\d+\\.jpg"));
        assertTrue(keys.get(1), keys.get(1).matches("b_\\d+\\.png"));
        assertArrayEquals(Files.readAllBytes(first.toPath()), get("static/" + keys.get(0)));
        assertArrayEquals(Files.readAllBytes(second.toPath()), get("static/" + keys.get(1)));
    }

    @Test
    public void twoUploadsAtOnceAnswerTheirOwnCallersAndAMissingPictureAnError() throws Exception {
        logIn();
        MainActivity main = openMain(new Intent());
        // Both uploads go through the same CosUploadUtil instance while the first may still be
        // running. Each caller's list must receive only its own answer.
        List<String> first = upload(main, file("c.jpg", 20000).getPath());
        List<String> second = upload(main, file("d.jpg", 20000).getPath(), "/no/such/e.jpg");

        assertTrue(Host.waitFor(() -> !first.isEmpty() && !second.isEmpty(), 20000));
        assertEquals(1, first.size());
        assertTrue(first.get(0), first.get(0).matches("c_\\d+\\.jpg"));
        // One missing path fails the whole second upload: no key for d.jpg is reported, only a
        // single error.
        assertEquals(Arrays.asList("error"), second);
    }
}
