package app.core.sdk;

import app.core.util.common.hooks.impl.AppInfo;

public class AdError2 implements AppInfo {
}
