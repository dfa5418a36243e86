// Small working replacement for the Fetch2 download manager (com.tonyodev.fetch2): download states, in Fetch2's order.
package com.tonyodev.fetch2;

public enum Status { NONE, QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED, ADDED }
