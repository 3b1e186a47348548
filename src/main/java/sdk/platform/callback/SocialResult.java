/*
 * Holds a map of string parameters; the setter stores the caller's map itself, so later changes to
 * it show through.
 */
package sdk.platform.callback;

import java.util.HashMap;

public class SocialResult {
    public HashMap<String, String> params;

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}
