package com.ucweb.union.base.options;

import com.ucweb.union.base.param.Params;

/** A load's options: 101 the publisher id, 102 a test device id. */
public class AdOptions extends Params {}
