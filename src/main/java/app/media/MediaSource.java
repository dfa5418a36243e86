package app.media;

/**
 * Where a media item comes from.
 */
public class MediaSource {
}
