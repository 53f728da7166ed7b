/*
 * Drives the dubbing web page through its JS bridge and checks the native work behind it. A local
 * play downloads the dubbing's files, composes the sentences over the background, and opens the
 * local player with both. A share muxes the video with the composed sound, uploads it, tells the
 * page the uploaded URL and then shares it. Every test opens the page with openDubbing and feeds
 * it the JSON from dubbing, whose files the test server serves. The compose step is also run alone
 * on WAV files written by wav, and its output samples are read back at chosen milliseconds.
 */
package com.lanvifen.intelligence.teachers.act.webpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.ContentPages;
import com.lanvifen.intelligence.teachers.entity.AudioFragment;
import com.lanvifen.intelligence.teachers.widget.dialog.DownloadDialog;
import com.zhuge.ComposeManager;
import com.zhuge.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The dubbing page: its sentences played over the video, and the dubbed video shared. */
@RunWith(RobolectricTestRunner.class)
public class DubbingTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        runner.storedLogin();
        // Granted before every test, so that the downloads and the composed files can be written
        // under Constants.DOWNLOAD_PATH.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** From home, a page opens the dubbing page (openView by class name, with its URL). */
    private Activity openDubbing() throws Exception {
        Activity page = ContentPages.openFromHome(runner, "布置作业");
        // The className_android in intentData names the activity to start. The wait below returns
        // the activity that is on top once it is that class, and gives up after 10 s.
        ContentPages.toLocalEvent(page, "openView", "{\"url\":\"https://h5.example/dubbing/7\",\"intentData\":{\"className_android\":\""
                + DubbingWebViewActivity.class.getName() + "\"}}");
        return runner.settleUntil(() -> runner.top() instanceof DubbingWebViewActivity, 10000);
    }

    /** Dubbing 7 as the page sends it: video, background and two sentences on the server. */
    private static String dubbing(String type, String id) {
        // All the file URLs sit under one folder on the test server. The id goes only into
        // dubbingId, so a test can pass an id such as "../7" while the files still download from
        // /dub/7/.
        String base = server.baseUrl() + "/dub/7/";
        // There are two sentences: the first from 0 ms for 1000 ms, the second from 1500 ms for
        // 900 ms. Both fit inside the 3000 ms that the tests give the video and the background.
        // Start and duration are strings, as the page sends them. callBack and dubbingCallBack
        // name the JS functions that native code answers through.
        return "{\"dubbingId\":\"" + id + "\",\"type\":\"" + type + "\",\"done\":true,\"video\":\"" + base + "video.mp4\","
                + "\"videoBg\":\"" + base + "bg.wav\",\"videoImg\":\"" + base + "cover.png\",\"videoName\":\"Hello, Tom\","
                + "\"title\":\"我的配音\",\"descript\":\"Hello, Tom\",\"callBack\":\"onShared\",\"dubbingCallBack\":\"onDubbed\","
                + "\"sentence\":[{\"audioUrl\":\"" + base + "s1.wav\",\"start\":\"0\",\"duration\":\"1000\"},"
                + "{\"audioUrl\":\"" + base + "s2.wav\",\"start\":\"1500\",\"duration\":\"900\"}]}";
    }

    @Test
    public void localVideoPlayDownloadsComposesTheSentencesAndPlaysThemOverTheVideo() throws Exception {
        // The video keeps its file name in the download folder. The composed sound is named from
        // the dubbing id and the background's file name: "7" + "bg.wav" + ".mp3" gives
        // 7bg.wav.mp3.
        String video = Constants.DOWNLOAD_PATH + "video.mp4";
        String audio = Constants.DOWNLOAD_PATH + "7bg.wav.mp3";
        // MediaInfo(3000, 0) gives each file a 3000 ms duration and no preparation delay, so the
        // local player can prepare both files at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The video's duration is also read through MediaMetadataRetriever, so it gets the same
        // 3000 ms there.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        Activity dubbing = openDubbing();
        ContentPages.toLocalEvent(dubbing, "localVideoPlay", dubbing("2", "7"));
        // On mobile data the download asks first.
        runner.tap("确定");
        Activity player = runner.settleUntil(() -> runner.top() instanceof LocalPlayVideoActivity, 10000);
        assertTrue(runner.screen(), player instanceof LocalPlayVideoActivity);
        // The player is started in compose mode, with the downloaded video as url and the composed
        // sound as audioUrl.
        assertEquals("compose", player.getIntent().getStringExtra("type"));
        assertEquals(video, player.getIntent().getStringExtra("url"));
        assertEquals(audio, player.getIntent().getStringExtra("audioUrl"));
        // the background's 3 s at 16 kHz, 16-bit mono
        assertEquals(44 + 3 * 32000, new File(audio).length());
    }

    /**
     * The platform's AAC encoder is registered as one that hands its input on (Robolectric has no
     * codecs), and the video's track with the extractor; the muxer then writes their samples.
     */
    @Test
    public void shareDubbingVideoMuxesUploadsSendsTheVideoAndShares() throws Exception {
        // Robolectric's extractor gets the video as one AVC track of 320x240, 3 s long, whose
        // sample data is 4096 bytes of 'v'. The muxed file's size below counts those bytes.
        String video = Constants.DOWNLOAD_PATH + "video.mp4";
        MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        videoFormat.setLong(MediaFormat.KEY_DURATION, 3_000_000L);
        byte[] frames = new byte[4096];
        Arrays.fill(frames, (byte) 'v');
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), videoFormat, frames);
        // CodecConfig(2048, 2048, ...) sets input and output buffers of 2048 bytes. The lambda
        // copies each input buffer to the output unchanged, so the composed PCM reaches the muxer
        // byte for byte.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(2048, 2048, (in, out) -> out.put(in)));
        Activity dubbing = openDubbing();
        // The type share_wechat makes this a share. The tap that follows answers the mobile-data
        // prompt before the download.
        ContentPages.toLocalEvent(dubbing, "shareDubbingVideo", dubbing("share_wechat", "7"));
        runner.tap("确定");
        // Waits up to 20 s until the page has been sent onDubbed, the dubbingCallBack named in the
        // JSON.
        runner.settleUntil(() -> ContentPages.lastLoaded(dubbing).contains("onDubbed"), 20000);

        // the video's samples and the composed sound (its WAV header left out) for the video's 3 s
        assertEquals(4096 + 3 * 32000, new File(Constants.DOWNLOAD_PATH + "7.mp4").length());
        // The server records the URL uploaded for dubbing 7. It must be an .mp4 under the teacher
        // folder of the file bucket, and the same URL must reach the page as compoundVideoUrl.
        String uploaded = server.dubbingShare("7");
        assertTrue(uploaded, uploaded != null && uploaded.matches("https://oss\\.example/oss/lanvifen-files/teacher/\\w+\\.mp4"));
        assertEquals(uploaded, sentToPage(dubbing, "onDubbed").getString("compoundVideoUrl"));
        // shared to WeChat, which is not installed here
        assertTrue(ShadowToast.showedCustomToast(RuntimeEnvironment.getApplication().getString(R.string.share_platform_invalid), R.id.tv_toast_text));
    }

    @Test
    public void aDubbingIdLeadingOutOfTheDownloadFolderIsNeitherComposedNorShared() throws Exception {
        Activity dubbing = openDubbing();
        // An id of "../7" would name a file one level above the download folder. The share is
        // refused before its download dialog can show.
        ContentPages.toLocalEvent(dubbing, "shareDubbingVideo", dubbing("share_wechat", "../7"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof DownloadDialog);

        ContentPages.toLocalEvent(dubbing, "localVideoPlay", dubbing("2", "../7"));
        // Local play does start its download, so the mobile-data prompt is confirmed here.
        runner.tap("确定");
        // downloaded, then the compose is refused and its dialog closes
        runner.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog && !ShadowDialog.getLatestDialog().isShowing(), 10000);
        // A short extra settle lets any late step run before the checks: no player opened, no
        // sound file written outside the folder, no upload recorded.
        runner.settle(200);
        assertSame(dubbing, runner.top());
        assertFalse(new File(Constants.DOWNLOAD_PATH + "../7bg.wav.mp3").exists());
        assertNull(server.dubbingShare("../7"));
    }

    /** What native code last sent to the page under this name. */
    private static JSONObject sentToPage(Activity page, String name) throws Exception {
        // The page is called as javascript:bridgeClass.toJsEvent(name,json); so the JSON lies
        // between the head and the trailing ");". For example,
        // ("onDubbed",{"compoundVideoUrl":"u"}); yields {"compoundVideoUrl":"u"}.
        String js = ContentPages.lastLoaded(page);
        String head = "javascript:bridgeClass.toJsEvent(" + JSONObject.quote(name) + ",";
        // Only the last loaded script is seen. If it went to another name, the check fails with
        // that script as its message.
        assertTrue(js, js.startsWith(head));
        return new JSONObject(js.substring(head.length(), js.length() - 2));
    }

    @Test
    public void composeLaysEachSentenceOverTheBackgroundForItsDurationAndFailsOnOtherFiles() throws Exception {
        // A fresh temporary folder keeps these files apart from the download folder and from other
        // runs.
        File dir = Files.createTempDirectory("compose").toFile();
        // One second of 16 kHz mono with every sample at 1000: 16000 samples, or 32000 data bytes.
        String bg = wav(dir, "bg.wav", 16000, 1, 1000, 1000);
        // stereo at 32 kHz: read as 16 kHz mono
        String voice = wav(dir, "voice.wav", 32000, 2, 500, 2000);
        String out = new File(dir, "out.mp3").getPath();
        // A one-element array lets the anonymous Handler store the message it receives.
        Message[] result = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy. The Looper recycles the delivered message once
                // handleMessage returns, which would clear its what and obj.
                result[0] = Message.obtain(msg);
            }
        };
        // Each fragment is the voice file with a start and a length in ms, as the samples checked
        // below show: from 250 ms for 100 ms, and from 950 ms for 500 ms.
        List<AudioFragment> fragments = Arrays.asList(new AudioFragment(voice, 250, 100), new AudioFragment(voice, 950, 500));
        // The result comes back as a message posted to the handler on the main looper.
        ComposeManager.getInstance().composeAudio(fragments, bg, out, false, handler);
        // Runs the main looper until it is idle, so the handler has the result before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Success arrives as what 1001 with obj Boolean.TRUE. The failure below is told apart by
        // obj alone.
        assertEquals(1001, result[0].what);
        assertEquals(Boolean.TRUE, result[0].obj);
        // The output is read as a little-endian WAV: sample rate at byte 24, data size at byte 40,
        // and samples from byte 44.
        ByteBuffer samples = ByteBuffer.wrap(Files.readAllBytes(new File(out).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(16000, samples.getInt(24));
        // 950 ms + 500 ms of the second sentence run past the 1 s background
        assertEquals((16 * 1450) * 2, samples.getInt(40));
        // The sample at millisecond t lies at byte 44 + 2*16*t. At 249 ms only the background's
        // 1000 sounds. From 250 ms up to the last sample before 350 ms, background and voice add
        // up to 3000. At 350 ms the first sentence has ended.
        assertEquals(1000, samples.getShort(44 + 2 * (16 * 249)));
        assertEquals(3000, samples.getShort(44 + 2 * (16 * 250)));
        assertEquals(3000, samples.getShort(44 + 2 * (16 * 350 - 1)));
        assertEquals(1000, samples.getShort(44 + 2 * (16 * 350)));
        // At 1200 ms the background has ended, so only the second sentence's 2000 remains.
        assertEquals(2000, samples.getShort(44 + 2 * (16 * 1200)));

        // A missing background makes the compose fail: the same handler gets a message whose obj
        // is FALSE.
        ComposeManager.getInstance().composeAudio(fragments, new File(dir, "missing.wav").getPath(), out, false, handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, result[0].obj);
    }

    /** A 16-bit PCM WAV of this length, every sample of every channel at value. */
    private static String wav(File dir, String name, int rate, int channels, int ms, int value) throws Exception {
        // The data size is frames times channels times 2 bytes, with rate*ms/1000 truncated. For
        // example, 32000 Hz for 500 ms in 2 channels gives 16000*2*2 = 64000.
        int size = rate * ms / 1000 * channels * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        // Writes the 44-byte header: RIFF with size 36 + data, then a 16-byte fmt chunk holding
        // format 1 (PCM), the channels, rate, byte rate, block align and 16 bits, then the data
        // chunk's size.
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) channels).putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2))
                .putShort((short) 16).put("data".getBytes()).putInt(size);
        // Fills every 2-byte slot after the header with value, so every channel of every frame
        // holds it.
        while (b.hasRemaining()) {
            b.putShort((short) value);
        }
        File file = new File(dir, name);
        Files.write(file.toPath(), b.array());
        return file.getPath();
    }
}
