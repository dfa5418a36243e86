/*
 * All lists start empty rather than null, so code can add to them without checks. The string
 * fields stay null until set.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * What one extraction run collects from the page. The lists grow together, one entry per stream.
 */
public class VideoData {
    public String url;
    public String title;
    public String sdUrl;
    public String hdUrl;
    public List<String> thumbnails = new ArrayList<>();
    public List<String> urls = new ArrayList<>();
    public List<String> labels = new ArrayList<>();
    public List<String> mimeTypes = new ArrayList<>();
    public List<String> audioUrls = new ArrayList<>();
    public List<String> audioMimeTypes = new ArrayList<>();
}
