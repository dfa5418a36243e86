/*
 * Tests FacebookExtractor.parsePage on the page shapes Web builds: a handleServerJS VideoConfig
 * page, a Relay attachment page with a DASH manifest, an og:video page behind an unavailable
 * notice, and ld+json. Probe fills the fields the extractor reads (activity, context, videoData,
 * url), ignores completion and records the failure message. Each parse also serves the page
 * locally under /facebook.com/shape, so any fetch the extractor makes gets the same body. The
 * tests then compare the returned VideoInfo fields.
 */
package com.tallatia.fbvideodownloader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ads.FacebookExtractor;
import app.ads.VideoInfo;
import model.VideoData;

/** The page shapes FacebookExtractor reads and what it takes from each. */
@RunWith(RobolectricTestRunner.class)
public class ExtractorTest {
    /**
     * An ld+json VideoObject with a name, a thumbnail and a content URL. It is appended to pages
     * to show which of its fields the extractor takes.
     */
    static final String LD_JSON = "<script type=\"application/ld+json\">{\"@type\":\"VideoObject\",\"name\":\"Ld name\","
            + "\"thumbnailUrl\":\"https://127.0.0.1/ld.jpg\",\"contentUrl\":\"https://127.0.0.1/ld.mp4\"}</script>\n";

    /**
     * The constructor sets the extractor's fields directly, so parsePage and handleResult can be
     * called without starting a real extraction.
     */
    static class Probe extends FacebookExtractor {
        String failure;

        Probe(MainActivity main) {
            this.activity = main;
            this.context = main;
            this.videoData = new VideoData();
        }

        /**
         * Left empty because the tests read the VideoInfo that parsePage returns.
         */
        @Override
        public void onExtractionComplete(VideoInfo videoInfo) {
        }

        @Override
        public void onExtractionFail(String errorString) {
            failure = errorString;
        }
    }

    /**
     * Registers the body, points the probe's url at it, then parses the same text directly.
     */
    static VideoInfo parse(Probe probe, String page) throws Exception {
        Web.page("/facebook.com/shape", page);
        probe.url = Web.url("/facebook.com/shape");
        return probe.parsePage(page);
    }

    @Test
    public void handleServerJsConfigGivesItsStreamsAndLdJsonOnlyItsCover() throws Exception {
        MainActivity main = Web.main();
        Probe probe = new Probe(main);
        // The streams come from hd_src and sd_src, and url defaults to the HD one. The title "Cat
        // - Funny - Clip | Facebook" is cut to "Cat - Funny", og:title gives the author, and
        // ld+json supplies only the cover.
        VideoInfo info = parse(probe, Web.configPage("https://127.0.0.1/hd.mp4", "https://127.0.0.1/sd.mp4") + LD_JSON);
        assertEquals("https://127.0.0.1/hd.mp4", info.hdUrl);
        assertEquals("https://127.0.0.1/sd.mp4", info.sdUrl);
        assertEquals(info.hdUrl, info.url);
        assertEquals("Cat - Funny", info.title);
        assertEquals("Alice", info.author);
        assertEquals("https://127.0.0.1/ld.jpg", info.videoCoverSrc);

        // A page whose only video data is ld+json counts as no video: without cookies the user
        // is asked to log in, and the extraction ends without a failure message of its own.
        probe = new Probe(main);
        info = parse(probe, "<html><head>" + LD_JSON + "</head></html>");
        assertNull(info.url);
        // With no url, handleResult reports "tryingCookies" as the failure and opens the
        // login_required dialog.
        probe.handleResult(info);
        assertEquals("tryingCookies", probe.failure);
        Web.idle();
        assertTrue(Web.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.login_required)));
    }

    @Test
    public void attachmentJsonDashStreamsArePickedByLabel() throws Exception {
        // Given 1080p, 720p, 240p and 360p, HD is the 720p stream and SD the 360p one. Audio comes
        // from the audio AdaptationSet and the cover from thumbnailImage. Here og:title gives the
        // title and the media name gives the author.
        VideoInfo info = parse(new Probe(Web.main()), Web.relayPage("https://127.0.0.1/a.mp4",
                "1080p", "hd", "https://127.0.0.1/1080.mp4", "720p", "hd", "https://127.0.0.1/720.mp4",
                "240p", "sd", "https://127.0.0.1/240.mp4", "360p", "sd", "https://127.0.0.1/360.mp4"));
        assertEquals("https://127.0.0.1/720.mp4", info.hdUrl);
        assertEquals("https://127.0.0.1/360.mp4", info.sdUrl);
        assertEquals("https://127.0.0.1/a.mp4", info.audioSrcUrl);
        assertEquals("https://127.0.0.1/cover.jpg", info.videoCoverSrc);
        assertEquals("Bob", info.title);
        assertEquals("Dog video", info.author);
    }

    @Test
    public void ogVideoTagsAreReadOnAnUnavailableNotice() throws Exception {
        // The &amp; entities in og:video and og:title are decoded. The og:video link fills both
        // url and sdUrl, and the hd_src after the notice fills hdUrl. "Dog | Facebook" keeps its
        // trailing space as "Dog ".
        VideoInfo info = parse(new Probe(Web.main()), "<title id=\"pageTitle\">Dog | Facebook</title>\n"
                + "<meta property=\"og:title\" content=\"Carl &amp; Co\" />\n"
                + "<meta property=\"og:video\" content=\"https://127.0.0.1/og.mp4?a=1&amp;b=2\" />\n"
                + "<div class=\"uiInterstitialContent\"><div>Limited</div></div> hd_src:\"https://127.0.0.1/h.mp4\"\n");
        assertEquals("https://127.0.0.1/og.mp4?a=1&b=2", info.url);
        assertEquals(info.url, info.sdUrl);
        assertEquals("https://127.0.0.1/h.mp4", info.hdUrl);
        assertEquals("Carl & Co", info.author);
        assertEquals("Dog ", info.title);
    }

    @Test
    public void aVideoInAPostsSecondAttachmentIsFound() throws Exception {
        // The replace puts a photo attachment with no media first, so the video sits in the second
        // attachment.
        VideoInfo info = parse(new Probe(Web.main()), Web.relayPage("https://127.0.0.1/a.mp4",
                "720p", "hd", "https://127.0.0.1/720.mp4", "360p", "sd", "https://127.0.0.1/360.mp4")
                .replace("{\"attachments\":[", "{\"attachments\":[{\"style_type_renderer\":{\"attachment\":{\"title\":\"Photo\"}}},"));
        assertEquals("https://127.0.0.1/720.mp4", info.hdUrl);
        assertEquals("https://127.0.0.1/360.mp4", info.sdUrl);
    }

    @Test
    public void aTitleWithAPercentSignStillHasItsEntitiesDecoded() throws Exception {
        // With the page title removed, title and author both come from og:title. The &amp; is
        // still decoded even though the text contains "50%".
        VideoInfo info = parse(new Probe(Web.main()), Web.configPage("https://127.0.0.1/hd.mp4", "https://127.0.0.1/sd.mp4")
                .replace("<title id=\"pageTitle\">Cat - Funny - Clip | Facebook</title>", "")
                .replace("content=\"Alice\"", "content=\"Tea &amp; cake, 50% off\""));
        assertEquals("Tea & cake, 50% off", info.title);
        assertEquals("Tea & cake, 50% off", info.author);
    }
}
