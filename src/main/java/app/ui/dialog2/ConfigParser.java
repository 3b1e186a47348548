/*
 * Loads an XML configuration text and walks it with a pull parser. The text comes from the app's
 * private file, or from an asset of the same name if that file cannot be read. A start tag
 * followed directly by text becomes a key/value pair in properties. One particular tag opens a
 * block whose child tags fill a ConfigEntry that is appended to entries. The lookups and getters
 * only read these two collections, so they see data only after parseXmlFile has run, and repeated
 * parses add to them without clearing.
 */
package app.ui.dialog2;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析xml配置：先从应用私有文件读取，失败时从assets读取，解析出属性表和配置项集合
 */
public class ConfigParser{

    /**
     * Maps tag name to trimmed text; a tag seen again overwrites the earlier value.
     */
    public HashMap<String, String> properties = new HashMap<String, String>();
    public List<ConfigEntry> entries = new ArrayList<ConfigEntry>();

    /**
     * Scans in insertion order and returns null, not an empty list, when nothing matches; the
     * result list is created only on the first hit.
     */
    public List<ConfigEntry> findEntries(String name) {
        List<ConfigEntry> matches = null;
        for (ConfigEntry entry : entries) {
            if (entry != null && name.equals(entry.getName())) {
                if (matches == null) {
                    matches = new ArrayList<ConfigEntry>();
                }
                matches.add(entry);
            }
        }
        return matches;
    }
    
    /**
     * Returns the first match in insertion order, or null.
     */
    public ConfigEntry findEntry(String name) {
        for (ConfigEntry entry : entries) {
            if (entry != null && name.equals(entry.getName())) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Holds the text of the last successful read; it stays null until a file or asset has been
     * read.
     */
    public String rawText = null;

    /**
     * Reads the whole stream into one byte array sized by available() and decodes it with the
     * platform default charset; returns null only when both sources fail.
     */
    public final String readFileText(Context context, String file) {
        try {
            FileInputStream in = context.openFileInput(file);
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            return new String(bytes);
        }
        catch (IOException ex) {
            try {
                // Fallback to the bundled asset, tried only after the private file throws
                // IOException.
                InputStream in = context.getAssets().open(file);
                byte[] bytes = new byte[in.available()];
                in.read(bytes);
                in.close();
                return new String(bytes);
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
            }
        }
        return null;
    }

    public String getRawText() {
        return rawText;
    }
    /**
     * Entries without an id child keep the default id 0, so asking for id 0 also finds them.
     */
    public ConfigEntry findEntryWithId(String name, int id) {
        for (ConfigEntry entry : entries) {
            if (entry != null && name.equals(entry.getName()) && entry.getId() == id) {
                return entry;
            }
        }
        return null;
    }

    public void parseXmlFile(Context context, String file) {
        try {
            XmlPullParser parser = Xml.newPullParser();

            final String xmltxt = readFileText(context, file);
            // Returning here leaves rawText, properties and entries from any earlier parse
            // unchanged.
            if (xmltxt == null) return;
            rawText = xmltxt;
            parser.setInput(new StringReader(xmltxt));

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType != XmlPullParser.START_TAG) {
                    eventType = parser.next();
                    continue;
                }

                String name0= parser.getName(); String value;
                // Advancing here means each continue below resumes from the event after this start
                // tag, not from the same tag again.
                eventType = parser.next();

                // This tag is skipped as a container; its children arrive as later events and are
                // handled on their own.
                if ( StringDecoder.decode(new byte[]{}, 47).equals( name0)) {
                    continue;
                }
                if ( StringDecoder.decode(new byte[]{}, 232).equals( name0)) {
                    // 读取配置项的子标签，直到配置项的结束标签
                    ConfigEntry last = null;
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            final String name1= parser.getName();
                            if (parser.next() == XmlPullParser.TEXT) {
                                value = parser.getText();
                                if (value != null) {
                                    value = value.trim();
                                    // The entry is created on the first child that has text, so a
                                    // block with no text children adds nothing. A child with an
                                    // unrecognised tag name still creates it.
                                    if (last == null) {
                                        last = new ConfigEntry();
                                    }
                                    if (StringDecoder.decode(new byte[]{}, 252).equals(name1)) {
                                        last.setName(value);
                                    } else if (ByteXorDecoder.decode(new byte[]{}, 13).equals(name1)) {
                                        // A non-numeric id throws NumberFormatException, which the
                                        // outer catch handles, ending the whole parse and dropping
                                        // this unfinished entry.
                                        last.setId(Integer.parseInt(value));
                                    } else if (StringDecoder.decode(new byte[]{}, 195).equals(name1)) {
                                        last.setValue(value);
                                    } else if (StringDecoder.decode(new byte[]{}, 169).equals(name1)) {
                                        last.setUnit(value);
                                    } else if (StringDecoder.decode(new byte[]{}, 85).equals(name1)) {
                                        last.setScale(Float.parseFloat(value));
                                    }
                                }
                            }
                        } else if (eventType == XmlPullParser.END_TAG) {
                            final String name2= parser.getName();
                            // Only this closing tag ends the block and stores the entry; end tags
                            // of the child elements fall through and are ignored.
                            if ( ByteXorDecoder.decode(new byte[]{}, 19).equals( name2)) {
                                if (last != null) {
                                    entries.add(last);
                                }
                                break;
                            }
                        }
                        eventType = parser.next();
                    }
                    continue;
                }
                // If the next event is another start tag instead of text, nothing is stored and
                // the loop handles that tag on its next pass.
                if (eventType == XmlPullParser.TEXT) {
                    value = parser.getText();
                    if (value != null) {
                        value = value.trim();
                        properties.put(name0, value);
                    }
                }
            }
        } catch (Exception ex) {
            // Any parse or number error stops the walk here; entries and properties gathered
            // before it remain in place.
            String errMsg = ex.toString();
            Log.e( StringDecoder.decode(new byte[]{}, 118), errMsg);
        }
    }

    /**
     * 获取配置集合
     * @return config集合
     */
    public List<ConfigEntry> getEntries() {
        return entries;
    }

    /**
     * 获取配置集合元素数目
     * @return 元素数
     */
    public int getEntryCount() {
        return entries.size();
    }

    public static class ConfigEntry {
        public String name;
        public int id;
        /**
         * Fields keep these defaults when their child tag is absent; name stays null and id stays
         * 0.
         */
        public String value = "";
        public String unit = "";
        public float scale = 0.0F;

        public void setValue( final String value0) {
            value = value0;
        }
        public String getName()
        {
            return name;
        }
        public void setName(String name0) {
            name = name0;
        }
        public String getValue() {
            return value;
        }
        public String getUnit() {
            return unit;
        }
        public String describe(){
            // Builds a one-line text form by placing the decoded separator strings between the
            // five fields.
            return StringDecoder.decode(new byte[]{}, 47) + name + ByteXorDecoder.decode(new byte[]{}, 97) + id
                    + ByteXorDecoder.decode(new byte[]{}, 251) + value + StringDecoder.decode(new byte[]{}, 81) + unit
                    + ByteXorDecoder.decode(new byte[]{}, 44) + scale + ByteXorDecoder.decode(new byte[]{}, 33);
        }

        public void setScale(final float value) {
            scale = value;
        }
        public void setId(final int id0) {
            id = id0;
        }
        public int getId(){
            return id;
        }

        public void setUnit(String unit0) {
            unit = unit0;
        }
    }
}
