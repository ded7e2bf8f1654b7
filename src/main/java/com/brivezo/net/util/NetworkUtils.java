package com.brivezo.net.util;

import com.brivezo.net.core.NetworkManager;

/**
 * 网络状态工具类，判断方法（isAvailable、isWifi等）沿用 {@link NetworkManager}
 */
public class NetworkUtils extends NetworkManager {
}
