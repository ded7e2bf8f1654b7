package com.brivezo.ptr.util;

import com.brivezo.improver.util.Utils;

/**
 * 下拉刷新组件使用的工具方法: the pull-to-refresh parts call improver/util/Utils' helpers under this name.
 */
public final class PtrUtils extends Utils {
}
