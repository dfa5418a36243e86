package app.media;

/**
 * A media item's preview picture.
 */
public class Thumbnail {
}
