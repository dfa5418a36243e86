/*
 * A media item exposes its preview picture and a reference to its size.
 */
package app.media;

public interface MediaItem {
    Thumbnail getThumbnail();

    DimensionRef getSizeRef();
}
