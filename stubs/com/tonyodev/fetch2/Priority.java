// Small working replacement for the Fetch2 download manager (com.tonyodev.fetch2): request priority (kept, not used).
package com.tonyodev.fetch2;

public enum Priority { LOW, NORMAL, HIGH }
