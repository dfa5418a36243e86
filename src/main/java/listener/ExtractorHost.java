package listener;

/**
 * Marks the activity that hosts a FacebookExtractor run.
 */
public interface ExtractorHost {
}
