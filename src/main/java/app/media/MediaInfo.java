/*
 * Holds one media item's duration, source, size reference and thumbnail in final fields set once
 * by the constructor, and serves the thumbnail and size reference through the MediaItem getters.
 */
package app.media;

public class MediaInfo implements MediaItem{
    public final long duration;
    public final MediaSource source;
    public final DimensionRef sizeRef;
    public final Thumbnail thumbnail;

    public MediaInfo( long duration,  MediaSource source,
                      DimensionRef sizeRef,  Thumbnail thumbnail,
                      int progress, int queueSize) {
        this.duration = duration;
        this.source = source;
        this.sizeRef=sizeRef;
        this.thumbnail=thumbnail;
    }

    @Override
    public Thumbnail getThumbnail() { return thumbnail; }

    @Override
    public DimensionRef getSizeRef() { return sizeRef; }

}
