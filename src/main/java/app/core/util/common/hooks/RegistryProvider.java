/*
 * Contract exposing a map from service class to a SparseArray of implementation objects.
 */
package app.core.util.common.hooks;

import android.util.SparseArray;

import java.util.HashMap;

public interface RegistryProvider {
    HashMap<Class, SparseArray<Object>> getServices();
}
