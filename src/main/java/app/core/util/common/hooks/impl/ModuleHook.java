/*
 * Empty marker interface for module hooks.
 */
package app.core.util.common.hooks.impl;

public interface ModuleHook {
}
