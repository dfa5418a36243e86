// Small working replacement for the Fetch2 download manager (com.tonyodev.fetch2): why a download failed.
package com.tonyodev.fetch2;

public enum Error { UNKNOWN, NONE, HTTP_NOT_FOUND, REQUEST_NOT_SUCCESSFUL, REQUEST_ALREADY_EXIST }
