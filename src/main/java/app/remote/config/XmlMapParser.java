package app.remote.config;

import java.util.HashMap;

public class XmlMapParser extends HashMap<String, String> {
}
