package com.prilatec.sdk.arpm.model;

/**
 * The label data that the modules hand to every adapter with each entry. The adapters only keep
 * it; it carries no data yet.
 */
public class ARPMEntry {
}
