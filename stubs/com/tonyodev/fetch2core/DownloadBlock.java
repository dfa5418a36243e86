// Small working replacement for the Fetch2 download manager (com.tonyodev.fetch2core): a download block (none are made).
package com.tonyodev.fetch2core;

/**
 * This has no members in the stub, unlike Fetch2's DownloadBlock, which reports a block's
 * position, byte range and progress.
 */
public interface DownloadBlock {
}
