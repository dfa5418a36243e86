/*
 * Turns a Facebook page link into downloadable video stream URLs and hands them to a quality
 * picker. start normalises the link, picks request headers, shows a progress dialog, takes a
 * partial wake lock and fetches the page on a worker thread. parsePage then tries embedded
 * server-JS configs, pagelet payloads and relay GraphQL data in turn, each filling the shared
 * videoData lists. When those fail it falls back to a cookie request, a single en-gb host retry or
 * og: meta-tag scraping. handleResult clears the retry flags, releases the wake lock and either
 * shows the quality sheet or calls onExtractionFail, while subclasses receive the chosen stream
 * through onExtractionComplete.
 */
package app.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.PowerManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.app.MyApplication;
import com.nexa.fbvideodownloader.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

import app.ads.HtmlUtils.JsonSafe;
import app.download.ui.LoginFragment;
import app.ui.sheet.QualityBottomSheet;
import app.callback.DownloadCallback;
import listener.ExtractorHost;
import app.login.LoginResultListener;
import model.VideoData;
import task.LoginRequiredTask;

/**
 * Subclasses supply onExtractionComplete and onExtractionFail. All fields hold the state of one
 * extraction. start replaces videoData, but usingCookies and triedFallback are cleared only in
 * handleResult.
 */
public abstract class FacebookExtractor {

    /**
     * The activity passed to start. It hosts the progress dialog, the quality sheet and the login
     * fragment.
     */
    public Context context;
    /**
     * url is the address actually requested and is rewritten by start, the worker thread and
     * fetchEnGbPage. videoId is the digit run captured from the link, or null when the pattern
     * finds none.
     */
    public String url,videoId;
    /**
     * Collected results. urls, labels, mimeTypes, audioUrls and audioMimeTypes are appended
     * together, one entry each per stream, so one index names the same stream in every list.
     * buildVideoInfo depends on this when it maps a label index to a url.
     */
    public VideoData videoData;
    public ExtractorHost activity;
    public PowerManager.WakeLock wakeLock;
    public AlertDialog progressDialog;
    /**
     * Set in start and copied onto every later request: the first fetch, the en-gb retry and the
     * cookie retry.
     */
    public Hashtable<String, String> requestHeaders;
    /**
     * usingCookies is set before the cookie request, so the nested parsePage cannot ask for
     * cookies again. triedFallback does the same for the en-gb retry. Together they bound
     * parsePage recursion to those two extra fetches.
     */
    public boolean usingCookies,triedFallback;


    /**
     * Call from the UI thread, since it builds and shows a dialog before starting the worker
     * thread that does the network work.
     */
    public void start(MainActivity activity, String url) {

        // A fresh VideoData per call, so streams from an earlier link are not carried into this
        // one.
        videoData = new VideoData();
        videoData.url = url;

        this.activity = activity;

        videoId = null;
        Matcher m = Pattern.compile("(?:https?://(?:[\\w-]+\\.)?(?:facebook\\.com|facebookcorewwwi\\.onion)/(?:[^#]*?#!/)?(?:(?:video/video\\.php|photo\\.php|video\\.php|video/embed|story\\.php|watch(?:/live)?/?)\\?(?:.*?)(?:v|video_id|story_fbid)=|[^/]+/videos/(?:[^/]+/)?|[^/]+/posts/|groups/[^/]+/permalink/|watchparty/)|facebook:)([0-9]+)").matcher(url);
        if(m.find()) {
            videoId = m.group(1);
        }

        requestHeaders = new Hashtable<>();
        if (videoId == null || url.contains("story.php") || url.contains("stories") || url.contains("groups")) {
            requestHeaders.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
            requestHeaders.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.122 Safari/537.36");
        }else{
            requestHeaders.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,*/*;q=0.8");
            requestHeaders.put("Accept-Language", "en-US,en;q=0.5");
            requestHeaders.put("Connection", "keep-alive");
            requestHeaders.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.55 Safari/537.36");
            url = String.format("https://www.facebook.com/watch/?v=%s", videoId);
        }

        // Only this.url is stored. The url parameter was reassigned above, so the rewritten form
        // is what gets requested.
        this.url = url;
        this.context = activity;
        Log.i("Facebook","url = "+this.url);

        progressDialog = createAutoSizeProgressDialog(context, R.string.checking_url);
        progressDialog.show();
        // The window attributes are copied and set back with WRAP_CONTENT after show, so the
        // dialog hugs its content instead of keeping the default dialog width.
        if (progressDialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(progressDialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            progressDialog.getWindow().setAttributes(layoutParams);
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            // The timeout is 20 × 60 × 1000 = 1,200,000 ms. The lock lapses after twenty minutes
            // even if handleResult never reaches its release.
            wakeLock.acquire(20 * 60 * 1000L);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                VideoInfo info = null;
                // A mobile host is mapped to www before the request, so the desktop markup that
                // the parsing patterns expect is fetched.
                FacebookExtractor.this.url = FacebookExtractor.this.url.replaceAll("://m.facebook\\.com/", "://www.facebook.com/");

                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(FacebookExtractor.this.url).openConnection();
                    // Each stored header is set on the connection, so the browser-style User-Agent
                    // and Accept chosen in start decide which page variant comes back.
                    if (requestHeaders != null) {
                        Enumeration<String> keys = requestHeaders.keys();
                        while (keys.hasMoreElements()) {
                            String key = keys.nextElement();
                            connection.setRequestProperty(key, requestHeaders.get(key));
                        }
                    }

                    connection.setRequestMethod("GET");
                    InputStream in = connection.getInputStream();

                    // The whole body is buffered in memory in 8 KB reads. toString() decodes it
                    // with the platform default charset.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    while ((bytesRead = in.read(buffer)) != -1) {
                        baos.write(buffer, 0, bytesRead);
                    }
                    in.close();

                    // parsePage may fetch again itself (cookie or en-gb retry), all on this worker
                    // thread.
                    info = parsePage(baos.toString());

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i("Facebook","Internal error occurred "+e);
                    // An I/O failure is replaced by an empty VideoInfo, so handleResult still runs
                    // and reports through the failure path.
                    info = new VideoInfo();
                }

                // The result is passed on from this worker thread, not from the UI thread.
                handleResult(info);
            }
        }).start();

    }

    /**
     * Each strategy leaves videoConfig non-null (the marker -1) once it has put streams into
     * videoData. The order is: server-JS config, pagelet config, relay GraphQL data, then
     * page-level fallbacks. A JSONException from the first strategy's parse jumps to the catch at
     * the end and skips every later strategy, going straight to extractFromHtml.
     */
    public final VideoInfo parsePage(String response) {
        try {
            Object videoConfig = null;
            String jsonText;
            // The greedy ".+" reaches from the first handleServerJS( to the last "); " or ',"' on
            // the same line, since "." does not cross line breaks. The shorter s.handle pattern is
            // tried only when this one finds nothing.
            Matcher m = Pattern.compile("handleServerJS\\((\\{.+\\})(?:\\);|,\")").matcher(response);
            if (!m.find()) {
                m = Pattern.compile("\\bs\\.handle\\((\\{.+?\\})\\);").matcher(response);
                if (m.find())
                    jsonText = m.group(1);
                else
                    jsonText = null;
            } else {
                jsonText = m.group(1);
            }
            // A match whose JSON lacks "instances", or is malformed, throws here and ends up in
            // extractFromHtml.
            if (!isNullOrEmpty(jsonText)) {
                JSONObject ob = new JSONObject(jsonText);
                videoConfig = parseVideoConfig(ob.getJSONArray("instances"));
            }

            if (videoConfig == null) {
                // Two pagelet forms are tried. The second is built with String.format, which
                // inserts the pagelet-id alternation inside an id:"..." property. The assignment
                // inside the condition swaps m to the second matcher only when the first finds
                // nothing.
                m = Pattern.compile("bigPipe\\.onPageletArrive\\((\\{.+?\\})\\)\\s*;\\s*\\}\\s*\\)\\s*,\\s*[\"']onPageletArrive\\s+(?:pagelet_group_mall|permalink_video_pagelet|hyperfeed_story_id_[0-9a-f]+)").matcher(response);
                // If neither pagelet pattern matches, jsonText still holds the text from the
                // server-JS step, and that text is parsed again here and searched under "jsmods".
                if (m.find() || (m = Pattern.compile(String.format("bigPipe\\.onPageletArrive\\((\\{.*?id\\s*:\\s*\\\"%s\\\".*?\\})\\);", "(?:pagelet_group_mall|permalink_video_pagelet|hyperfeed_story_id_[0-9a-f]+)")).matcher(response)).find())
                    jsonText = m.group(1);

                if (!isNullOrEmpty(jsonText)) {
                    JSONObject ob = new JSONObject(jsonText);
                    if (!isNullOrEmpty(String.valueOf(ob))) {
                        try {
                            // Caught locally, so a payload without jsmods.instances still lets the
                            // GraphQL strategy run.
                            videoConfig = parseVideoConfig(ob.getJSONObject("jsmods").getJSONArray("instances"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (videoConfig == null) {
                videoConfig = parseGraphQlPage(response);
            }
            if (videoConfig == null) {
                // A page carrying an interstitial notice is logged and sent straight to meta-tag
                // scraping.
                m = Pattern.compile("class=\"[^\"]*uiInterstitialContent[^\"]*\"><div>(.*?)</div>").matcher(response);
                if (m.find()) {
                    Log.i("Facebook","This video unavailable. FB says : " + m.group(1));
                    return extractFromHtml(url,response);
                } else if (!usingCookies) {
                    return fetchWithCookies();
                }
            }
            if (videoConfig != null) {
                // The page-wide thumbnail patterns are used only when no strategy stored one.
                // buildVideoInfo prefers thumbnails.get(0).
                if (videoData.thumbnails.isEmpty()) {
                    m = Pattern.compile("\"thumbnailImage\":\\{\"uri\":\"(.*?)\"\\}").matcher(response);
                    if (m.find()) {
                        videoData.thumbnails.add(m.group(1));
                    } else {
                        m = Pattern.compile("\"thumbnailUrl\":\"(.*?)\"").matcher(response);
                        if (m.find()) {
                            videoData.thumbnails.add(m.group(1));
                        }
                    }
                }
                // A null title and the text "null" are treated alike. Three patterns are tried in
                // order, and the fixed name "Facebook_Video" is the last resort.
                if (videoData.title == null || videoData.title.equals("null")) {
                    m = Pattern.compile("(?:true|false),\"name\":\"(.*?)\",\"savable").matcher(response);
                    if (m.find()) {
                        videoData.title = m.group(1);
                    } else {
                        m = Pattern.compile("<[Tt]itle id=\"pageTitle\">(.*?) \\| Facebook<\\/title>").matcher(response);
                        if (m.find()) {
                            videoData.title = HtmlUtils.unescapeHtml(m.group(1));
                        } else {
                            m = Pattern.compile("title\" content=\"(.*?)\"").matcher(response);
                            if (m.find()) {
                                videoData.title = HtmlUtils.unescapeHtml(m.group(1));
                            }
                        }
                    }
                    if (videoData.title == null || videoData.title.equals("null"))
                        videoData.title = "Facebook_Video";
                }


                // These three are read from meta tags independently of videoData. They start as ""
                // because buildVideoInfo calls equalsIgnoreCase on them and swaps an empty author
                // or caption for videoData.title.
                String caption ="", author = "", thumbnail = "";

                try {
                    m = Pattern.compile("<meta property=\"og:title\"(.+?)\" />").matcher(response);
                    if (m.find()) {
                        String authorTag = response.substring(m.start(),m.end());
                        Log.e("Extractor","AUTHOR :: "+authorTag);
                        // The content value is cut out by stripping the tag's prefix and suffix,
                        // then Html.fromHtml decodes entities. For example, content="Tom &amp;
                        // Ann" gives "Tom & Ann".
                        author = Html.fromHtml(authorTag.replace("<meta property=\"og:title\" content=\"","").replace("\" />","")).toString();
                    }else{
                        author = "N/A";
                    }
                    m = Pattern.compile("<title id=\"pageTitle\">(.+?)</title>").matcher(response);
                    if (m.find()) {
                        String captionTag = response.substring(m.start(), m.end());
                        Log.e("Extractor","PageTitle :: "+captionTag);
                        captionTag = captionTag.replace("&quot;","").replace("<title id=\"pageTitle\">","").replace("</title>","");
                        // Worked example with title "Funny clip - Some Page | Facebook". Cutting
                        // at the last "|" gives "Funny clip - Some Page ". The first "-" is at 11,
                        // and no " - " follows index 12, so substring(0, -1) throws. The fallback
                        // lastIndexOf(" - ") = 10 then gives "Funny clip". With "A - B - C |
                        // Facebook" the first try cuts at 5, giving "A - B".
                        int lastIndex = captionTag.lastIndexOf("|");
                        caption = lastIndex != -1 ? captionTag.substring(0, lastIndex) : captionTag;
                        try {
                            // The indices come from captionTag but are applied to caption. This
                            // works because caption is a prefix of captionTag, and an index past
                            // caption's end throws into the fallback.
                            caption = caption.substring(0, captionTag.indexOf(" - ", captionTag.indexOf("-") + 1));
                        }catch (Exception e){
                            try {
                                caption = caption.substring(0, captionTag.lastIndexOf(" - "));
                            } catch (Exception e2) {
                                // keep the caption as it is
                            }
                        }
                    }else{
                        // Without a page title, the og:title text becomes the caption and author
                        // is emptied, so buildVideoInfo fills author from videoData.title.
                        caption = author;
                        author = "";
                    }
                    m = Pattern.compile("<meta property=\"og:image\"(.+?)\" />").matcher(response);
                    if (m.find()) {
                        String imageTag = response.substring(m.start(),m.end());
                        Log.e("Extractor","imageUrl :: "+imageTag);
                        // "&amp;" is decoded so the URL can be requested.
                        thumbnail = imageTag.replace("<meta property=\"og:image\" content=\"","").replace("\" />","").replace("&amp;","&");
                    }else{
                        // The placeholder "N/A" is non-empty, so buildVideoInfo treats it like any
                        // other thumbnail text.
                        thumbnail = "N/A";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return buildVideoInfo( author, caption, thumbnail );

            } else if (!triedFallback) {
                // Reached only when every strategy failed and no cookie retry was started. The
                // en-gb page is tried once, since fetchEnGbPage sets triedFallback before parsing.
                return fetchEnGbPage();
            } else {
                Log.i("Facebook","This video can't be Downloaded");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("Facebook","Something went wrong "+e);
        }

        // The final fallback for every path that did not return above, including JSON errors and
        // an exhausted en-gb retry.
        return extractFromHtml(url,response);
    }

    /**
     * Reads og:video plus the sd_src and hd_src values from raw markup. It returns null when the
     * page has no og:video tag or when anything throws. When the page holds the login text, it
     * returns info with only pageUrl set.
     */
    public final VideoInfo extractFromHtml(String url, String html) {
        VideoInfo info = new VideoInfo();
        info.pageUrl = url;

        try{
            Pattern ogVideoPattern = Pattern.compile("<meta property=\"og:video\"(.+?)\" />");

            if (!ogVideoPattern.matcher(html).find()) {
                // When the given markup lacks og:video, the page is fetched again with only a
                // User-Agent header, without requestHeaders and without cookies.
                HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
                httpUrlConnection.setRequestProperty("User-Agent","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.55 Safari/537.36");

                BufferedReader br = null;
                StringBuilder sb = new StringBuilder();
                String line;

                try {
                    br = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                    // readLine drops the line breaks, so in the joined text the "." in later
                    // patterns can match across what were separate lines.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (br != null) {
                        br.close();
                    }
                    httpUrlConnection.disconnect();
                } finally {
                    if (br != null) {
                        br.close();
                    }
                    httpUrlConnection.disconnect();
                }
                html = sb.toString();
            }

            // A login wall skips all scraping, and info keeps only pageUrl.
            if (!html.contains("You must log in to continue.")) {
                Log.i("txt", "Pattern = Pattern ");
                ogVideoPattern = Pattern.compile("<meta property=\"og:video\"(.+?)\" />");
                Pattern ogTitlePattern = Pattern.compile("<meta property=\"og:title\"(.+?)\" />");
                Pattern pageTitlePattern = Pattern.compile("<title id=\"pageTitle\">(.+?)</title>");
                Pattern sdPattern = Pattern.compile("(sd_src):\"(.+?)\"");
                Pattern hdPattern = Pattern.compile("(hd_src):\"(.+?)\"");

                Matcher ogVideoMatcher = ogVideoPattern.matcher(html);
                Matcher ogTitleMatcher = ogTitlePattern.matcher(html);
                Matcher pageTitleMatcher = pageTitlePattern.matcher(html);
                Matcher sdMatcher = sdPattern.matcher(html);
                Matcher hdMatcher = hdPattern.matcher(html);

                if (ogVideoMatcher.find()) {
                    Log.i("txt", "Pattern = metaTAGVideoSRCPatternMatcher.find() ");
                    String group = html.substring(ogVideoMatcher.start(), ogVideoMatcher.end());
                    Matcher contentMatcher = Pattern.compile("content=\"(.+?)\"").matcher(group);
                    if (contentMatcher.find()) {
                        // The content attribute's value is cut out of the matched tag and "&amp;"
                        // is decoded, so the URL is requestable.
                        String src = group.substring(contentMatcher.start(), contentMatcher.end()).replace("content=", "").replace("\"", "");
                        info.url = src.replace("&amp;", "&");
                        Log.i("Extractor","src = "+src);
                    }else{
                        info.url = null;
                    }
                    if (sdMatcher.find()) {
                        String sdMatch = sdMatcher.group();
                        info.sdUrl = sdMatch.substring(8, sdMatch.length() - 1);
                        Log.e("Extractor", "SD_URL :: " + info.sdUrl);
                    }else{
                        // Without sd_src, the og:video URL is used as SD, while HD stays null.
                        info.sdUrl = info.url;
                    }
                    if (hdMatcher.find()) {
                        String hdMatch = hdMatcher.group();
                        info.hdUrl = hdMatch.substring(8, hdMatch.length() - 1);
                        Log.e("Extractor", "HD_URL :: " + info.hdUrl);
                    }else{
                        info.hdUrl = null;
                    }
                    if (ogTitleMatcher.find()) {
                        String authorTag = html.substring(ogTitleMatcher.start(), ogTitleMatcher.end());
                        Log.e("Extractor","AUTHOR :: "+authorTag);
                        String authorHtml = authorTag.replace("<meta property=\"og:title\" content=\"","").replace("\" />","");
                        info.author = Html.fromHtml(authorHtml).toString();
                    }else{
                        // The author and title rules below are the same as in parsePage: decode
                        // og:title, cut the page title at "|" and " - ", and move the author into
                        // the title when no page title exists.
                        info.author = "N/A";
                    }
                    if (pageTitleMatcher.find()) {
                        String captionTag = html.substring(pageTitleMatcher.start(), pageTitleMatcher.end());
                        Log.e("Extractor","PageTitle :: "+captionTag);
                        captionTag = captionTag.replace("&quot;","").replace("<title id=\"pageTitle\">","").replace("</title>","");
                        int lastIndex = captionTag.lastIndexOf("|");
                        info.title = lastIndex != -1 ? captionTag.substring(0, lastIndex) : captionTag;
                        try {
                            info.title = info.title.substring(0, captionTag.indexOf(" - ", captionTag.indexOf("-") + 1));
                        }catch (Exception e){
                            try {
                                info.title = info.title.substring(0, captionTag.lastIndexOf(" - "));
                            } catch (Exception e2) {
                                // keep the title as it is
                            }
                        }
                    }else{
                        info.title = info.author;
                        info.author = "";
                    }
                }else {
                    Log.i("txt", "Pattern = return null ");
                    // No og:video tag means no stream, and handleResult turns null into the
                    // generic failure.
                    return null;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return info;
    }

    /**
     * Retries the request on the en-gb host and parses the reply again. triedFallback is set
     * before the request, so the nested parsePage cannot come back here. An I/O failure yields an
     * empty VideoInfo.
     */
    public final VideoInfo fetchEnGbPage() {
        url = url.replaceAll("://m.facebook\\.com/", "://www.facebook.com/");
        url = url.replaceAll("://www.facebook\\.com/", "://en-gb.facebook.com/");
        triedFallback = true;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (requestHeaders != null) {
                Enumeration<String> keys = requestHeaders.keys();
                while (keys.hasMoreElements()) {
                    String key = keys.nextElement();
                    connection.setRequestProperty(key, requestHeaders.get(key));
                }
            }

            connection.setRequestMethod("GET");
            InputStream in = connection.getInputStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                baos.write(buffer, 0, bytesRead);
            }
            in.close();

            return parsePage(baos.toString());

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Facebook","Internal error occurred "+e);
            return new VideoInfo();
        }
    }

    /**
     * Repeats the request with stored cookies. Without cookies it returns a VideoInfo whose author
     * is the "tryingCookies" marker, which handleResult maps to onExtractionFail("tryingCookies").
     */
    public final VideoInfo fetchWithCookies() {
        String cookies = getCookies();
        if (cookies==null || cookies.equalsIgnoreCase("")) {
            // The login task is queued on the UI thread only when DownloadHelper holds no cookies.
            // If an overriding getCookies returns "" while DownloadHelper holds some, the marker
            // is returned without a prompt.
            if(DownloadHelper.getFbCookies()==null)
                ((MainActivity)activity).runOnUiThread(new LoginRequiredTask((MainActivity)activity, "https://www.facebook.com/login/", 7));
            VideoInfo info = new VideoInfo();
            info.author = "tryingCookies";
            return info;
        }
        // Set before the request, so if the cookie page also fails to parse, parsePage goes on to
        // its other fallbacks instead of asking for cookies again.
        usingCookies = true;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (requestHeaders != null) {
                Enumeration<String> keys = requestHeaders.keys();
                while (keys.hasMoreElements()) {
                    String key = keys.nextElement();
                    connection.setRequestProperty(key, requestHeaders.get(key));
                }
            }

            connection.setRequestMethod("GET");
            // The Cookie header is added on top of the shared headers. It calls getCookies a
            // second time rather than reusing the checked value.
            connection.setRequestProperty("Cookie",getCookies());
            InputStream in = connection.getInputStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                baos.write(buffer, 0, bytesRead);
            }
            in.close();

            return parsePage(baos.toString());

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Facebook","Internal error occurred "+e);
            return new VideoInfo();
        }
    }

    /**
     * Overridable source of the Cookie header value, and the value that fetchWithCookies checks
     * for emptiness.
     */
    public String getCookies() {
        return DownloadHelper.getFbCookies();
    }

    /**
     * Scans every handleWithCustomApplyEach call and keeps the first inner JSON object text that
     * contains any filter string; matches only works as a found flag. It returns require entry
     * RelayPrefetchedStreamCache at [3][1].__bbox.result.data. It returns null when nothing
     * matches, when that entry is absent, or when the path is shaped differently.
     */
    public JSONObject extractRelayData(String response,String[] filter) {
        // "(.*)" is greedy and cannot cross lines, so each find takes everything after the first
        // comma up to the last ");" on that line.
        Matcher m = Pattern.compile("handleWithCustomApplyEach\\(.*?,(.*)\\);").matcher(response);
        String content = null;

        // The captured object runs from the first "{" to a "}" that is followed by ");" and is not
        // itself preceded by ")" or ";".
        String pattern = "(\\{.*[^);]\\})\\);";
        while (m.find()) {
            Matcher objectMatcher = Pattern.compile(pattern).matcher(m.group(1));
            if (objectMatcher.find()) {
                int matches = 0;
                for (String s : filter) {
                    if (objectMatcher.group(1).contains(s)) {
                        matches++;
                        break;
                    }
                }
                if (matches != 0) {
                    content = objectMatcher.group(1);
                    break;
                }
            }
        }
        if (!isNullOrEmpty(content)) {
            try {
                JSONObject element = new JSONObject(content);
                // A missing "require" array, a non-array entry or a broken path throws, and the
                // throw is caught below, giving null.
                JSONArray requireList = element.getJSONArray("require");
                for (int i = 0; i < requireList.length(); i++) {
                    JSONArray entry = requireList.getJSONArray(i);
                    if (entry.getString(0).equals("RelayPrefetchedStreamCache")) {
                        return entry.getJSONArray(3).getJSONObject(1).getJSONObject("__bbox").getJSONObject("result").getJSONObject("data");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns -1 when videoData.urls is non-empty after reading the relay data, otherwise null.
     * Only a relay block containing "dash_manifest" or "playable_url" is considered. Three shapes
     * are read in turn: feed-style nodes, mediaset.currMedia.edges, and a top-level video.
     */
    public Object parseGraphQlPage(String response) {
        try {
            JSONArray childNodes;
            JSONObject childObject;
            JSONObject relayData = extractRelayData(response, new String[]{"\"dash_manifest\"", "\"playable_url\""});
            if (relayData == null)
                return null;

            try {
                // A missing "nodes" array is not an error. It falls through to the single-node and
                // later shapes.
                childNodes = relayData.getJSONArray("nodes");
            } catch (JSONException e) {
                e.printStackTrace();
                childNodes = null;
            }

            JSONObject node = JsonSafe.getJsonObject(relayData, "node");
            if (childNodes == null && node!=null) {
                // A lone "node" is wrapped so the loop below reads relayData.node like a list entry.
                childNodes = new JSONArray();
                childNodes.put(relayData);
            }

            if (childNodes !=null) {
                for (int i = 0; i < childNodes.length(); i++) {
                    // Any missing level on this path throws to the outer catch, which returns null
                    // and skips the mediaset and video shapes. Streams already put into videoData
                    // stay there.
                    childObject = childNodes.getJSONObject(i).getJSONObject("node").getJSONObject("comet_sections").getJSONObject("content").getJSONObject("story");

                    JSONArray subAttachments;
                    JSONArray attachments;
                    try {
                        // The attachments of a shared (attached) story are preferred. Without them
                        // the story's own attachments are used, and if neither exists the outer
                        // catch ends the method.
                        attachments = childObject.getJSONObject("attached_story").getJSONArray("attachments");
                    } catch (JSONException e) {
                        attachments = childObject.getJSONArray("attachments");
                    }

                    for (int k = 0; k < attachments.length(); k++) {
                        JSONObject jsonObject = null;
                        try{
                            jsonObject = attachments.getJSONObject(k);
                        }catch(Exception e){
                            // a missing attachment is handled as null below
                        }
                        try {
                            // Each attachment is unwrapped through style_type_renderer.attachment.
                            // Every sub-attachment's media is collected first, then the
                            // attachment's own media.
                            jsonObject = JsonSafe.getJsonObject(JsonSafe.getJsonObject(jsonObject, "style_type_renderer"), "attachment");
                            subAttachments = JsonSafe.getJsonArray(JsonSafe.getJsonObject(jsonObject, "all_subattachments"), "nodes");
                            if (subAttachments != null) {
                                for (int i3 = 0; i3 < subAttachments.length(); i3++) {
                                    collectMedia(subAttachments.getJSONObject(i3), "media");
                                }
                            }
                            collectMedia(jsonObject, "media");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }



                // Read whether or not the nodes branch found anything. Each edge's "node" is
                // checked for a Video.
                JSONObject mediaSet = JsonSafe.getJsonObject(relayData, "mediaset");
                JSONObject currMedia = JsonSafe.getJsonObject(mediaSet, "currMedia");
                JSONArray edges = JsonSafe.getJsonArray(currMedia, "edges");
                if (edges != null) {
                    for (int i2 = 0; i2 < edges.length(); i2++) {
                        collectMedia(edges.getJSONObject(i2), "node");
                    }
                }
                JSONObject videoNode = JsonSafe.getJsonObject(relayData, "video");
                if (videoNode != null) {
                    JSONArray videoAttachments;
                    try {
                        // story.attachments is preferred, and creation_story.attachments is the
                        // fallback.
                        videoAttachments = videoNode.getJSONObject("story").getJSONArray("attachments");
                    } catch (JSONException e) {
                        videoAttachments = JsonSafe.getJsonArray(JsonSafe.getJsonObject(videoNode, "creation_story"), "attachments");
                    }
                    if (videoAttachments != null) {
                        for (int i4 = 0; i4 < videoAttachments.length(); i4++) {
                            collectMedia(videoAttachments.getJSONObject(i4), "media");
                        }
                    }
                    // The video object itself is added only when no branch so far produced a URL,
                    // which avoids listing the same streams twice.
                    if (this.videoData.urls.isEmpty()) {
                        addVideoNode(videoNode);
                    }
                }

                // -1 marks that video urls were found
                if (!this.videoData.urls.isEmpty()) {
                    return -1;
                }
                return null;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds one video's streams. Without a thumbnail at either thumbnailImage.uri or
     * preferred_thumbnail.image.uri it returns early and adds nothing. The title is overwritten on
     * every call, so the last node read wins, even with null.
     */
    public void addVideoNode(JSONObject node) {
        try {
            try {
                videoData.thumbnails.add(node.getJSONObject("thumbnailImage").getString("uri"));
            } catch (Exception e) {
                try {
                    videoData.thumbnails.add(node.getJSONObject("preferred_thumbnail").getJSONObject("image").getString("uri"));
                    e.printStackTrace();
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    return;
                }
            }
            String title = JsonSafe.getJsonString(node, "name");
            if (title == null) {
                title = JsonSafe.getJsonString(JsonSafe.getJsonObject(node, "savable_description"), "text");
            }
            videoData.title = title;
            // DASH entries are appended before the progressive ones.
            String dash = JsonSafe.getJsonString(node, "dash_manifest");
            if (dash != null) {
                parseDashManifest(dash);
            }
            // node.get throws when original_width or original_height is missing. That exception is
            // caught below, after the DASH entries were added but before any progressive URL. For
            // example, 1280 and 720 give labels "1280x720(SD)" and "1280x720(HD)".
            String resolution = node.get("original_width") + "x" + node.get("original_height");
            String[] qualities = {"", "_quality_hd"};
            for (String quality : qualities) {
                String httpUrl = JsonSafe.getJsonString(node, "playable_url" + quality);
                // The text "null" is treated as absent. Each URL found adds one entry to all five
                // lists: mp4 type, no separate audio, and one label.
                if (httpUrl != null && !httpUrl.equals("null")) {
                    videoData.urls.add(httpUrl);
                    videoData.mimeTypes.add("video/mp4");
                    videoData.audioUrls.add(null);
                    videoData.audioMimeTypes.add(null);
                    if (quality.equals("")) {
                        videoData.sdUrl = httpUrl;
                        videoData.labels.add(resolution + "(SD)");
                    }
                    if (quality.equals("_quality_hd")) {
                        videoData.hdUrl = httpUrl;
                        videoData.labels.add(resolution + "(HD)");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts an escaped MPD manifest into stream entries. The first AdaptationSet is taken as
     * video and the second as audio, and every video representation is paired with the same audio
     * track.
     */
    public void parseDashManifest(String manifest) {
        // Escaped angle brackets are restored in two passes. For example, "\x3CMPD" becomes
        // "\<MPD" and then "<MPD", so the XML parser sees real tags.
        manifest = manifest.replaceAll("x3C","<").replaceAll("\\\\<", "<");
        try {
            JSONObject mpd = XML.toJSONObject(manifest).getJSONObject("MPD");
            JSONArray adaptationSets = mpd.getJSONObject("Period").getJSONArray("AdaptationSet");
            // A single video Representation parses as an object, not an array, so this throws and
            // nothing is added.
            JSONArray video = adaptationSets.getJSONObject(0).getJSONArray("Representation");
            JSONObject audio = adaptationSets.getJSONObject(1);

            try{
                // One audio Representation is an object, and several form an array, of which the
                // first is taken.
                audio = audio.getJSONObject("Representation");
            }catch (JSONException e){
                audio = audio.getJSONArray("Representation").getJSONObject(0);
            }

            String audioUrl = audio.getString("BaseURL");
            // If the audio's attributes are keyed with a leading "_", then every video attribute
            // is read with that prefix too. For example, "_mimeType" on audio means
            // "_FBQualityLabel" and "_width" on video.
            String audioMimeType = JsonSafe.getJsonString(audio,"_mimeType");
            String prefix = "";
            if(audioMimeType == null) {
                audioMimeType = audio.getString("mimeType");
            }else{
                prefix = "_";
            }

            for (int i = 0; i < video.length(); i++) {
                JSONObject quality = video.getJSONObject(i);
                String videoUrl = quality.getString("BaseURL");
                String mimeType;

                String label;
                try {
                    // For example, FBQualityLabel "720p" with FBQualityClass "hd" gives
                    // "720p(HD)", the form buildVideoInfo searches for. The width×height fallback
                    // carries no quality suffix, so it never matches those lookups.
                    label = quality.getString(prefix+"FBQualityLabel")+"("+quality.getString(prefix+"FBQualityClass").toUpperCase()+")";
                } catch (JSONException e) {
                    label = quality.get(prefix+"width") + "x" + quality.get(prefix+"height");
                }
                mimeType = quality.getString(prefix+"mimeType");

                // One entry per representation in each of the five lists. A JSONException midway
                // keeps the entries already appended.
                videoData.mimeTypes.add(mimeType);
                videoData.urls.add(videoUrl);
                videoData.labels.add(label);
                videoData.audioUrls.add(audioUrl);
                videoData.audioMimeTypes.add(audioMimeType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans jsmods instances, each shaped [?, [scope, ...], [config, ...]], and reads only the
     * first whose scope is "VideoConfig". It returns -1 for that instance even when it yields no
     * URL. A differently shaped entry throws, and the whole scan returns null.
     */
    public Object parseVideoConfig(JSONArray instances) {
        try {
            for (int i = 0; i < instances.length(); i++) {
                JSONArray instance = instances.getJSONArray(i);
                String scope = instance.getJSONArray(1).getString(0);
                if (scope.equals("VideoConfig")) {
                    JSONObject video = instance.getJSONArray(2).getJSONObject(0).getJSONArray("videoData").getJSONObject(0);
                    String dash = JsonSafe.getJsonString(video, "dash_manifest");
                    if (dash != null) {
                        parseDashManifest(dash);
                    }
                    // HD is appended before SD, so a page with both has its HD progressive entry
                    // first. For example, 1280 and 720 give "1280x720(HD)".
                    String[] qualities = {"hd", "sd"};
                    for (String quality : qualities) {
                        String httpUrl = JsonSafe.getJsonString(video, quality + "_src");
                        if (httpUrl != null && !httpUrl.equals("null")) {
                            videoData.urls.add(httpUrl);
                            videoData.labels.add(video.getString("original_width") + "x" + video.getString("original_height") + "(" + quality.toUpperCase() + ")");
                            videoData.mimeTypes.add("video/mp4");
                            videoData.audioUrls.add(null);
                            videoData.audioMimeTypes.add(null);


                            if (quality.equalsIgnoreCase("sd"))
                                videoData.sdUrl = httpUrl;
                            else
                                videoData.hdUrl = httpUrl;
                        }
                    }
                    // -1 marks that a video config was found
                    return -1;
                }
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isNullOrEmpty(final String str) {
        return str == null || str.isEmpty();
    }

    /**
     * author, caption and thumbnail must be non-null, since equalsIgnoreCase is called on them.
     * Empty author and caption fall back to videoData.title. The cover is the first collected
     * thumbnail when it is non-empty; otherwise it is the page thumbnail, unless that contains
     * "lookaside".
     */
    public final VideoInfo buildVideoInfo(String author, String caption, String thumbnail) {
        VideoInfo info = new VideoInfo();
        info.pageUrl = url;
        info.author = author.equalsIgnoreCase("") ? videoData.title : author;
        if(!caption.equalsIgnoreCase(""))
            info.title = caption;
        else
            info.title = videoData.title;

        if (videoData.thumbnails != null && videoData.thumbnails.size() > 0 && !videoData.thumbnails.get(0).equalsIgnoreCase(""))
            info.videoCoverSrc = videoData.thumbnails.get(0);
        else if(!thumbnail.equalsIgnoreCase("") && !thumbnail.contains("lookaside"))
            info.videoCoverSrc = thumbnail;

        // The first non-empty audio URL is taken, and null entries from progressive streams are
        // skipped.
        for(String audioUrl : videoData.audioUrls) {
            if (audioUrl != null && !audioUrl.equalsIgnoreCase("")) {
                info.audioSrcUrl = audioUrl;
                break;
            }
        }

        // A direct hdUrl wins. Otherwise the first label found in the fixed list below is used,
        // and indexOf returns its first position in urls. For example, labels ["720p(HD)",
        // "360p(SD)"] give urls[0] as HD and urls[1] as SD.
        if(videoData.hdUrl!=null && !videoData.hdUrl.equalsIgnoreCase(""))
            info.hdUrl = videoData.hdUrl;
        else if(videoData.labels.contains("720p(HD)"))
            info.hdUrl = videoData.urls.get(videoData.labels.indexOf("720p(HD)"));
        else if(videoData.labels.contains("1920x1080(HD)"))
            info.hdUrl = videoData.urls.get(videoData.labels.indexOf("1920x1080(HD)"));
        else if(videoData.labels.contains("1080x1350(HD)"))
            info.hdUrl = videoData.urls.get(videoData.labels.indexOf("1080x1350(HD)"));
        else if(videoData.labels.contains("640p(HD)"))
            info.hdUrl = videoData.urls.get(videoData.labels.indexOf("640p(HD)"));
        else if(videoData.labels.contains("540p(HD)"))
            info.hdUrl = videoData.urls.get(videoData.labels.indexOf("540p(HD)"));
        else if(videoData.labels.contains("1080p(HD)"))
            info.hdUrl = videoData.urls.get(videoData.labels.indexOf("1080p(HD)"));


        // SD follows the same rule, with its own fixed label order.
        if(videoData.sdUrl!=null && !videoData.sdUrl.equalsIgnoreCase(""))
            info.sdUrl = videoData.sdUrl;
        else if(videoData.labels.contains("360p(SD)"))
            info.sdUrl = videoData.urls.get(videoData.labels.indexOf("360p(SD)"));
        else if(videoData.labels.contains("270p(SD)"))
            info.sdUrl = videoData.urls.get(videoData.labels.indexOf("270p(SD)"));
        else if(videoData.labels.contains("480p(SD)"))
            info.sdUrl = videoData.urls.get(videoData.labels.indexOf("480p(SD)"));
        else if(videoData.labels.contains("1920x1080(SD)"))
            info.sdUrl = videoData.urls.get(videoData.labels.indexOf("1920x1080(SD)"));
        else if(videoData.labels.contains("1080x1350(SD)"))
            info.sdUrl = videoData.urls.get(videoData.labels.indexOf("1080x1350(SD)"));
        else if(videoData.labels.contains("240p(SD)"))
            info.sdUrl = videoData.urls.get(videoData.labels.indexOf("240p(SD)"));
        else if(videoData.labels.contains("180p(SD)"))
            info.sdUrl = videoData.urls.get(videoData.labels.indexOf("180p(SD)"));

        // HD is preferred when present and non-empty. Otherwise the SD URL is used, which may
        // itself be null.
        info.url = info.hdUrl!=null && !info.hdUrl.equalsIgnoreCase("") ? info.hdUrl : info.sdUrl;

        return info;
    }

    /**
     * Receives the info after the user picks a stream in the quality sheet, with url, fileSize,
     * duration and isAudio set from that choice.
     */
    public abstract void onExtractionComplete(VideoInfo videoInfo);

    /**
     * Receives "/live-dash/", "tryingCookies" or the generic message, as chosen in handleResult.
     */
    public abstract void onExtractionFail(String errorString);

    /**
     * Only objects whose __typename is "Video" are added. A missing __typename throws and is only
     * logged.
     */
    public void collectMedia(JSONObject node, String key) {
        try {
            JSONObject media = JsonSafe.getJsonObject(node, key);
            if (media != null && media.getString("__typename").equals("Video")) {
                addVideoNode(media);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both retry flags first, so the next start begins with cookie and en-gb retries
     * available again.
     */
    public void handleResult(VideoInfo info) {
        try {
            usingCookies = false;
            triedFallback = false;
            // Success needs a non-empty url, no "tryingCookies" marker in author, and no live-dash
            // stream. Because the url check comes first, a null author is read only when url is
            // set.
            if(info!=null && info.url!=null && !info.url.equalsIgnoreCase("") && !info.author.contains("tryingCookies") && !info.url.contains("/live-dash/")){

                DownloadCallback downloadCallBack = new DownloadCallback() {
                    @Override
                    public void onDownloadRequested(int quality, String playUrl, String sizeMB, long durationMs, boolean isAudio, boolean moreResolution) {
                        try {
                            // More resolution opens the login sheet. On a non-empty result the first
                            // data entry's videoID is restarted as a watch URL through the current
                            // MainActivity.
                            if(moreResolution){
                                try {
                                    LoginFragment loginFragment = LoginFragment.newInstance(videoData.url, null, new LoginResultListener() {
                                        @Override
                                        public void onResponse(String result) {
                                            // An empty result is ignored. A result without
                                            // data[0].videoID throws, and the error is only
                                            // logged.
                                            if(!result.equalsIgnoreCase("")) {
                                                JSONObject jo = null;
                                                try {
                                                    jo = new JSONObject(result).getJSONArray("data").getJSONObject(0);
                                                    AppCompatActivity lastActivity = MyApplication.foregroundActivity;
                                                    if(lastActivity instanceof MainActivity)
                                                        ((MainActivity)lastActivity).startDownload(String.format("https://www.facebook.com/watch/?v=%s",jo.getString("videoID")));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCookies(String result) {

                                        }
                                    });
                                    loginFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "cookie_login");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else {
                                // The picked URL replaces the default one. For a video choice
                                // audioSrcUrl is cleared to "", dropping the audio track chosen in
                                // buildVideoInfo.
                                info.url = playUrl;
                                info.fileSize = sizeMB;
                                info.duration = durationMs;
                                info.isAudio = isAudio;
                                if(isAudio)
                                    info.audioSrcUrl = playUrl;
                                else
                                    info.audioSrcUrl = "";

                                onExtractionComplete(info);
                            }
                        } catch (Exception e) {
                            // The dialog is dismissed only when the context is a MainActivity that
                            // is not destroyed and the dialog is still showing.
                            if(context!=null && context instanceof MainActivity && !((MainActivity) context).isDestroyed() && progressDialog!=null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            e.printStackTrace();
                        }
                    }
                };
                // The sheet receives the progress dialog along with the info and the callback.
                QualityBottomSheet qualitySheet = new QualityBottomSheet();
                qualitySheet.callback = downloadCallBack;
                qualitySheet.media = info;
                qualitySheet.dialog = progressDialog;
                qualitySheet.show(((AppCompatActivity) context).getSupportFragmentManager(), "select_quality");
            }else{
                if(context!=null && context instanceof MainActivity && !((MainActivity) context).isDestroyed() && progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // The live-dash check comes first, then the cookie marker. A null info, or one
                // with no url, gets the generic message.
                if(info!=null && info.url!=null && info.url.contains("/live-dash/"))
                    onExtractionFail("/live-dash/");
                else if(info!=null && info.author!=null && info.author.contains("tryingCookies"))
                    onExtractionFail("tryingCookies");
                else
                    onExtractionFail("Somthing Wrong...!!");
            }

            // Release the Wakelock
            if (wakeLock.isHeld()) {
                // Any exception thrown before this point skips the release, and the lock then
                // lapses on its twenty-minute timeout.
                wakeLock.release();
            }
        } catch (Exception e) {
            // The dialog is dismissed under the same conditions as above, and the error is only
            // logged.
            if(context!=null && context instanceof MainActivity && !((MainActivity) context).isDestroyed() && progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            e.printStackTrace();
        }
    }

    /**
     * Builds, but does not show, a non-cancelable dialog with a spinner beside a message. start
     * shows it and resizes its window.
     */
    private AlertDialog createAutoSizeProgressDialog(Context context, int messageRes) {
        // Layout utama
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // setPadding takes raw pixels, so the 30 px inset looks smaller on denser screens.
        layout.setPadding(30, 30, 30, 30);
        layout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Tambahkan PARENT LayoutParams
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
        // Progress bar
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(30, 0, 30, 0);
        // The progress bar reuses the layout's own LayoutParams object, so both get WRAP_CONTENT
        // and centre gravity.
        progressBar.setLayoutParams(layoutParams);

        // TextView
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textParams.gravity = Gravity.CENTER;

        TextView textView = new TextView(context);
        textView.setText(messageRes);
        textView.setTextColor(Color.parseColor("#666666"));
        // setTextSize without a unit takes scaled pixels, so 16 follows the user's font-size
        // setting.
        textView.setTextSize(16);
        textView.setLayoutParams(textParams);

        // Tambahkan elemen
        layout.addView(progressBar);
        layout.addView(textView);

        // Bangun dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(layout);

        return builder.create();
    }

}
