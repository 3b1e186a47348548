/*
 * Declares no members of its own and implements the app lifecycle hook interface.
 */
package app.analytics;

import app.core.util.common.hooks.impl.AppLifecycleHook;

public class LifecycleImpl implements AppLifecycleHook {
}
