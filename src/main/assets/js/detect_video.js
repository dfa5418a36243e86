// Injected into the Facebook page by LoginFragment and HomeFragment2 (the "FBDown" interface).
// Finds the page's <video> elements and reports them as
// {"type":"dl_click","data":[{"videoID","videoURL","from","thumb"}, ...]}, a playing video first.
(function () {
    var pageId = '';
    var m = location.href.match(/(?:[?&](?:v|video_id|story_fbid)=|\/videos\/(?:[^\/]+\/)?)([0-9]+)/);
    if (m) {
        pageId = m[1];
    }
    var data = [];
    var videos = document.getElementsByTagName('video');
    for (var i = 0; i < videos.length; i++) {
        var video = videos[i];
        var src = video.currentSrc || video.src;
        if (!src) {
            var source = video.querySelector('source');
            src = source ? source.src : '';
        }
        var videoId = '';
        // Mobile pages keep the video's id in a data-store JSON on an ancestor.
        for (var node = video; node && node.getAttribute; node = node.parentNode) {
            var store = node.getAttribute('data-store');
            if (store && store.indexOf('videoID') !== -1) {
                try {
                    var parsed = JSON.parse(store);
                    videoId = String(parsed.videoID || '');
                    if (!src && parsed.src) {
                        src = parsed.src;
                    }
                } catch (e) {
                }
                break;
            }
        }
        if (!videoId) {
            videoId = pageId;
        }
        if (!src && !videoId) {
            continue;
        }
        var item = {
            videoID: videoId,
            videoURL: (src || '').replace(/[:\/?=&]/g, encodeURIComponent),
            from: location.href,
            thumb: video.poster || ''
        };
        if (!video.paused) {
            data.unshift(item);
        } else {
            data.push(item);
        }
    }
    if (data.length > 0) {
        FBDown.onDataReceived(JSON.stringify({type: 'dl_click', data: data}));
    } else {
        FBDown.warningNoVideoDetect();
    }
})();
