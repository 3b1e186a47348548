/*
 * String-to-String HashMap subclass that adds no fields or methods.
 */
package app.remote.config;

import java.util.HashMap;

public class ConfigMap extends HashMap<String, String> {
}
