/*
 * Streams an XML document through a pull parser and builds a ManifestData from its start tags,
 * comparing each tag name against decoded constants. Component-like tags create an entry that
 * becomes the current component. A filter tag attaches a new IntentFilter to that component and
 * becomes the current filter, so the action, category and data tags that follow fill it. Enable
 * attributes fall back to true, and entries marked false go into the disabled collections. Parsing
 * stops at the end of the document or at the first exception; the stream is then closed and
 * whatever was collected is returned.
 */
package com.vivo.unionsdk.receiver;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.content.IntentFilter;
import android.os.PatternMatcher;
import android.text.TextUtils;
import android.util.Xml;

import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parser for component, intent filter and meta-data declarations read from an XML stream.
 */
public class ManifestParser {
    
    /**
     * Parse data from the specified inputStream.
     * 
     * @param context used to substitute the package name and to resolve theme resources.
     * @param inputStream XML input, closed when parsing ends.
     * @return the parsed data, or null if inputStream is null.
     */
    public static ManifestData parse(Context context, InputStream inputStream) {
        // Null input gives null rather than an empty ManifestData, so callers must tell the two
        // results apart.
        if (inputStream == null) {
            return null;
        }
        
        // Filled step by step as tags are met, and returned even if parsing fails partway through.
        ManifestData data = new ManifestData();
        // the component most recently declared; intent filters are attached to it
        ComponentEntry curComponent = null;
        // Replaced each time a new filter tag starts, so action, category and data tags only ever
        // reach the most recent filter.
        IntentFilter filter = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, StringDecoder.decode(new byte[]{}, 80));
            int type;
            // Each pass handles the current event and then advances with next() at the bottom;
            // getName is null for non-tag events, but only start tags reach the comparisons.
            while((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                if (type == XmlPullParser.START_TAG) {
                    // The constant is on the left of equals, so a null tag name cannot throw here.
                    if (ByteXorDecoder.decode(new byte[]{}, 62).equals(name)) {
                        String componentName = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 133));
                        if (!TextUtils.isEmpty(componentName)) {
                            // Replaces a placeholder token in the class name with the host
                            // application's package name; an empty or missing name is passed
                            // through untouched.
                            componentName = componentName.replace(StringDecoder.decode(new byte[]{}, 23),
                                    context.getPackageName());
                        }
                        FilteredComponentEntry activity = new FilteredComponentEntry(componentName);
                        curComponent = activity;
                        // True is passed as the fallback value, and only an entry that turns out
                        // false takes the disabled branch.
                        boolean isEnable = Helpers.stringToBoolean(
                                parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 10)), true);
                        
                        // Disabled entries are stored apart, and no theme is resolved for them.
                        if (!isEnable) {
                            data.addDisabledActivity(activity);
                            
                        } else {
                            data.addActivity(activity);

                            String theme = parser.getAttributeValue(null, 
                                    StringDecoder.decode(new byte[]{}, 203));
                            int resThemeId = 0;
                            
                            // Keeps only the text after the last separator; if there is no
                            // separator, lastIndexOf gives -1, so substring starts at 0 and the
                            // whole value is kept, while a value ending in the separator leaves an
                            // empty name and the id stays 0.
                            if (!TextUtils.isEmpty(theme) && !TextUtils.isEmpty(
                                    theme = theme.substring(theme.lastIndexOf(StringDecoder.decode(new byte[]{}, 206)) + 1, 
                                            theme.length()))) {
                                // getIdentifier returns 0 when nothing matches, so 0 stands both
                                // for an absent theme and for a name that did not resolve.
                                resThemeId = context.getResources().getIdentifier(theme, 
                                        ByteXorDecoder.decode(new byte[]{}, 15), ByteXorDecoder.decode(new byte[]{}, 243));
                            }
                            
                            activity.setTheme(resThemeId);
                        }
                        
                    } else if (StringDecoder.decode(new byte[]{}, 120).equals(name)) {
                        // Becomes the current component so later filter tags attach to it; no
                        // package-name substitution is applied to this name.
                        FilteredComponentEntry filteredComponent = new FilteredComponentEntry(parser.getAttributeValue(null, 
                                ByteXorDecoder.decode(new byte[]{}, 192)));
                        curComponent = filteredComponent;
                        boolean isEnableService = Helpers.stringToBoolean(
                                parser.getAttributeValue(null, ByteXorDecoder.decode(new byte[]{}, 147)), true);
                        // Only entries with the enable attribute set to false are recorded in data
                        // here.
                        if (!isEnableService) {
                            data.addDisabledFilteredComponent(filteredComponent);
                        }
                        
                    } else if (StringDecoder.decode(new byte[]{}, 239).equals(name)) {
                        // A plain ComponentEntry that takes its class name as read; it becomes
                        // current so that following filters attach to it.
                        curComponent = new ComponentEntry(parser.getAttributeValue(null, 
                                ByteXorDecoder.decode(new byte[]{}, 58)));
                        boolean isEnableReceiver = Helpers.stringToBoolean(
                                parser.getAttributeValue(null, ByteXorDecoder.decode(new byte[]{}, 121)), true);
                        if (!isEnableReceiver) {
                            data.addDisabledComponent(curComponent);
                        }
                        
                    } else if (ByteXorDecoder.decode(new byte[]{}, 242).equals(name)) {
                        // curComponent must already have been set by an earlier component or
                        // meta-data tag; the new filter is attached before it becomes the current
                        // filter.
                        IntentFilter newFilter = new IntentFilter();
                        curComponent.addIntentFilter(newFilter);
                        filter = newFilter;
                        
                    } else if (ByteXorDecoder.decode(new byte[]{}, 185).equals(name)) {
                        String action = parser.getAttributeValue(null, 
                                StringDecoder.decode(new byte[]{}, 108));
                        // The attribute value is added as read, with no package-name substitution.
                        filter.addAction(action);
                        
                    } else if (ByteXorDecoder.decode(new byte[]{}, 97).equals(name)) {
                        String category = parser.getAttributeValue(null, 
                                StringDecoder.decode(new byte[]{}, 120));
                        filter.addCategory(category);
                        
                    } else if (StringDecoder.decode(new byte[]{}, 158).equals(name)) {
                        String scheme = parser.getAttributeValue(null, 
                                ByteXorDecoder.decode(new byte[]{}, 181));
                        
                        // Scheme, host and path are each optional and are added only when
                        // non-empty; the scheme also has a placeholder replaced with the package
                        // name.
                        if (!TextUtils.isEmpty(scheme)) {
                            String packageName = context.getPackageName();
                            String replaceScheme = scheme.replace(StringDecoder.decode(new byte[]{}, 90), 
                                    packageName);
                            filter.addDataScheme(replaceScheme);
                        }
                        
                        String host = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 140));
                        if (!TextUtils.isEmpty(host)) {
                            // The port is null, so only the host part of the authority is set.
                            filter.addDataAuthority(host, null);
                        }
                        
                        String path = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 103));
                        if (!TextUtils.isEmpty(path)) {
                            // PATTERN_LITERAL means the path must match exactly, not as a prefix
                            // or glob.
                            filter.addDataPath(path, PatternMatcher.PATTERN_LITERAL);
                        }
                        
                    } else if (StringDecoder.decode(new byte[]{}, 90).equals(name)) {
                        // Added to data with no enable check, and it becomes the current
                        // component.
                        curComponent = new ComponentEntry(parser.getAttributeValue(null, 
                                StringDecoder.decode(new byte[]{}, 117)));
                        data.addComponent(curComponent);
                        
                    } else if (ByteXorDecoder.decode(new byte[]{}, 154).equals(name)) {
                        String dataName = parser.getAttributeValue(null, 
                                StringDecoder.decode(new byte[]{}, 213));
                        String value = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 116));
                        // When the name equals one particular decoded key, the declared value is
                        // discarded and replaced by a fixed decoded value.
                        if (StringDecoder.decode(new byte[]{}, 95).equals(dataName)) {
                            value = StringDecoder.decode(new byte[]{}, 178);
                        }
                        MetaDataInfo metaData = new MetaDataInfo(dataName, value);
                        data.addMetaData(metaData);
                        // Meta-data also becomes the current component, so a filter tag after it
                        // would attach to this entry.
                        curComponent = metaData;
                        
                    } else if (ByteXorDecoder.decode(new byte[]{}, 96).equals(name)) {
                        // Only a name attribute is recorded, and only when the entry is disabled;
                        // enabled tags of this kind leave nothing in data.
                        boolean enabled = Helpers.stringToBoolean(
                                parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 19)), true);
                        if (!enabled) {
                            data.addDisabledName(parser.getAttributeValue(null, 
                                    StringDecoder.decode(new byte[]{}, 25)));
                        }
                        
                    } else if (ByteXorDecoder.decode(new byte[]{}, 163).equals(name)) {
                        boolean enabled = Helpers.stringToBoolean(
                                parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 99)), true);
                        if (!enabled) {
                            data.addDisabledTarget(parser.getAttributeValue(null, 
                                    ByteXorDecoder.decode(new byte[]{}, 207)));
                        }
                        
                    } else if (StringDecoder.decode(new byte[]{}, 127).equals(name)) {
                        boolean enabled = Helpers.stringToBoolean(
                                parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 246)), true);
                        if (!enabled) {
                            data.addDisabledReference(parser.getAttributeValue(null, 
                                    StringDecoder.decode(new byte[]{}, 214)));
                        }
                        
                    }
                }
                
                // next() can throw on malformed XML, which leaves the loop through the catch
                // below.
                parser.next();
            }
        } catch (Exception e) {
            // Any exception, parse errors included, is only logged at debug level, and the method
            // goes on to return the partly filled data.
            LOG.d(StringDecoder.decode(new byte[]{}, 125), 
                    StringDecoder.decode(new byte[]{}, 204), e);
        } finally {
            // Runs on every path once parsing starts, so the stream is closed even after a
            // failure; an IOException from close is swallowed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ingore exception
                }
            }
        }
        
        return data;
    }
}
