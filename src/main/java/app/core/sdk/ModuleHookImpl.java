/*
 * Empty ModuleHook implementation with no members.
 */
package app.core.sdk;

import app.core.util.common.hooks.impl.ModuleHook;

public class ModuleHookImpl implements ModuleHook {
}
