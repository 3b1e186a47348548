/*
 * Empty service interface for analytics; it declares no methods.
 */
package app.analytics.base.common.service.api;

public interface AnalyticsService {
}
