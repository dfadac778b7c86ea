package com.norvelor.live.utils.impl;

/** The TV-guide's name for the shared storage cache, com.zalsatec.ykds.sys.utils.SdcWithReadWrite. */
public class SdcWithReadWrite extends com.zalsatec.ykds.sys.utils.SdcWithReadWrite {
}
