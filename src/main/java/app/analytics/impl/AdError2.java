package app.analytics.impl;

import app.analytics.base.common.service.api.AnalyticsService;

public class AdError2 implements AnalyticsService {
}
