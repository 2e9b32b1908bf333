package com.ucweb.union.ads.loader;

/**
 * A runnable unit which loads an ad.
 */
public interface LoadTask extends Runnable {}
