/*
 * Empty implementation of AnalyticsService with no state or behaviour.
 */
package app.analytics.impl;

import app.analytics.base.common.service.api.AnalyticsService;

public class AnalyticsServiceImpl implements AnalyticsService {
}
