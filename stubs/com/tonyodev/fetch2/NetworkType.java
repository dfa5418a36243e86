// Small working replacement for the Fetch2 download manager (com.tonyodev.fetch2): allowed network (kept, not used).
package com.tonyodev.fetch2;

public enum NetworkType { GLOBAL_OFF, ALL, WIFI_ONLY, UNMETERED }
