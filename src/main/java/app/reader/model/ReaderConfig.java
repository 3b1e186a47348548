/*
 * Parses one JSON object into reading settings: two integer counters, two optional Range blocks,
 * an optional ChapterList of ItemDetail records and a list of ChapterEntry records that is also
 * indexed by name. Every JSON key is produced at runtime by ByteXorDecoder or StringDecoder rather
 * than written as a literal. All parsing happens in the constructors. The nested classes each read
 * their own JSON object with opt calls, so absent keys become 0, an empty string or the given
 * default instead of exceptions. After construction the data is only read, through public fields
 * or the getters.
 */
package app.reader.model;

import app.assetloader.LogUtils;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReaderConfig {
    /**
     * Instance field initialized before the constructor body runs, so it is already set when the
     * null branch logs with it.
     */
    public String tag = ReaderConfig.class.getSimpleName();
    public int total;
    public int limit;

    public Range firstRange;
    public Range secondRange;

    public ChapterList chapterList;
    public List<ChapterEntry> entries;
    public HashMap<String, ChapterEntry> entryByName;

    public ReaderConfig(JSONObject jsonObject) {
        // null 입력이면 로그만 남기고 필드는 초기화하지 않음
        if (jsonObject == null) {
            LogUtils.debug(tag, ByteXorDecoder.decode(new byte[] {}, 0x87));
            return;
        }

        // One try covers all parsing, so an exception partway through leaves every later field at
        // its default; for example, a non-object element in the chapters array ends the loop and
        // keeps only the entries added before it.
        try {
            // optInt yields 0 when the key is missing or not numeric, so total and limit fall back
            // to 0 instead of failing.
            this.total = jsonObject.optInt(ByteXorDecoder.decode(new byte[]{0x6C, 0x04, 0x6B, 0x1c, 0x43, 0x2e, 0x4f, 0x37}, 0x1f));

            this.limit = jsonObject.optInt(StringDecoder.decode(new byte[] {}, 0x3a));

            JSONObject studentFriend
                    = jsonObject.optJSONObject(StringDecoder.decode(new byte[] {}, 0xbd));
            if (studentFriend != null) {
                // The Range is read from a second lookup; if that lookup returns null, the Range
                // constructor throws on its first optInt and the outer catch absorbs it, leaving
                // this and every later field unset.
                this.firstRange
                        = new Range(jsonObject
                        .optJSONObject(StringDecoder.decode(new byte[] {}, 0xfc)));
            }

            JSONObject lastModuleInfo
                    = jsonObject.optJSONObject(ByteXorDecoder.decode(new byte[] {}, 0xad));
            if (lastModuleInfo != null) {
                this.secondRange
                        = new Range(jsonObject
                        .optJSONObject(StringDecoder.decode(new byte[] {}, 0xb7)));
            } else {
                LogUtils.debug(tag, StringDecoder.decode(new byte[] {}, 0xa5));
            }

            JSONArray topChapterIndex
                    = jsonObject.optJSONArray(StringDecoder.decode(new byte[] {}, 0x4e));
            if (topChapterIndex != null) {
                // If the array passed here is null, ChapterList catches the failure itself and
                // ends up with empty collections instead of aborting this constructor.
                this.chapterList = new ChapterList(jsonObject
                        .optJSONArray(StringDecoder.decode(new byte[] {}, 0x85)));
            }

            JSONArray chapters = jsonObject.optJSONArray(StringDecoder.decode(new byte[] {}, 0x24));

            // Both collections are created whenever parsing reaches this point, so for any
            // non-null input that parses this far they are empty rather than null, even without a
            // chapters array.
            this.entries = new ArrayList<>();
            this.entryByName = new HashMap<>();

            if (chapters != null && chapters.length() > 0) {
                for (int i = 0; i < chapters.length(); i++) {
                    JSONObject currentChapter = chapters.getJSONObject(i);
                    ChapterEntry entry = new ChapterEntry(currentChapter);
                    // Entries with the same name all stay in the list, but only the last one
                    // remains in the map; a missing name becomes the empty-string key.
                    this.entryByName.put(ChapterEntry.getName(entry), entry);
                    this.entries.add(entry);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-static inner class, so each instance needs an enclosing ReaderConfig; the outer
     * constructor supplies it implicitly.
     */
    public class Range {
        public int start;
        public int end;
        public int count;
        public int step;


        /**
         * There is no null check, so a null argument throws at the first optInt.
         */
        public Range(JSONObject jsonObject) {
            this.start = jsonObject.optInt(StringDecoder.decode(new byte[] {}, 0x63));
            this.end = jsonObject.optInt(StringDecoder.decode(new byte[] {}, 0x84));
            // 값은 읽기만 하고 사용하지 않음
            jsonObject.optInt(StringDecoder.decode(new byte[] {}, 0xa2));

            this.count = jsonObject.optInt(ByteXorDecoder.decode(new byte[]{}, 0x11));
            this.step = jsonObject.optInt(ByteXorDecoder.decode(new byte[]{}, 0x12));

            jsonObject.optInt(StringDecoder.decode(new byte[]{}, 0xc7));
        }
    }

    public class ChapterList {
        public List<ItemDetail> items;
        public HashMap<String, ItemDetail> itemsByTitle;

        public ChapterList(JSONArray chapters) {
            this.items = new ArrayList<>();
            this.itemsByTitle = new HashMap<>();

            try {
                // A non-object element makes getJSONObject throw, so items keeps only the elements
                // before it.
                for (int i = 0; i < chapters.length(); i++) {
                    JSONObject chapter = chapters.getJSONObject(i);
                    ItemDetail topChapter = new ItemDetail(chapter);
                    this.items.add(topChapter);
                    // With duplicate titles, every item stays in the list but only the last one is
                    // kept in the map.
                    this.itemsByTitle.put(topChapter.title, topChapter);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    public class ItemDetail {
        public String title;
        public int startOffset;
        public int endOffset;

        public int flags;
        public int priority;
        public int status;

        public int version;
        public int revision;
        public int sequence;

        public ItemDetail(JSONObject chapter
        ) {
            this.title = chapter.optString(ByteXorDecoder.decode(new byte[] {}, 0x74));
            this.startOffset = chapter.optInt(StringDecoder.decode(new byte[] {}, 0xa9));
            this.endOffset = chapter.optInt(ByteXorDecoder.decode(new byte[] {}, 0x65));

            this.flags = chapter.optInt(StringDecoder.decode(new byte[] {}, 0xe2));
            this.priority = chapter.optInt(ByteXorDecoder.decode(new byte[] {}, 0x26));
            this.status = chapter.optInt(StringDecoder.decode(new byte[] {}, 0xeb));

            this.version = chapter.optInt(ByteXorDecoder.decode(new byte[] {}, 0x20));
            this.revision = chapter.optInt(ByteXorDecoder.decode(new byte[] {}, 0x64));
            this.sequence = chapter.optInt(ByteXorDecoder.decode(new byte[] {}, 0xf4));
        }
    }

    public class ChapterEntry {
        public String name;
        public int position;
        public int size;
        public int offset;
        public int length;



        public ChapterEntry(JSONObject jsonObject) {
            this.name = jsonObject.optString(StringDecoder.decode(new byte[] {}, 0xfb));
            // Defaults to -1 rather than 0 when absent, so a missing position can be told apart
            // from a stored 0.
            this.position = jsonObject.optInt(StringDecoder.decode(new byte[] {}, 0xd1), -1);
            this.size = jsonObject.optInt(ByteXorDecoder.decode(new byte[] {}, 0x92));
            this.offset = jsonObject.optInt(StringDecoder.decode(new byte[] {}, 0x23));
            this.length = jsonObject.optInt(StringDecoder.decode(new byte[] {}, 0xca));
        }

        /**
         * Supplies the key when entryByName is filled; a null entry throws here.
         */
        public static String getName(ChapterEntry entry) {
            return entry.name;
        }
    }

    /**
     * These getters return the stored references; firstRange, secondRange and chapterList may be
     * null when their blocks were absent or parsing stopped early.
     */
    public Range getFirstRange() {
        return firstRange;
    }

    public int getLimit() {
        return limit;
    }

    public ChapterList getChapterList() {
        return chapterList;
    }

    public Range getSecondRange() {
        return secondRange;
    }

    public int getTotal() {
        return total;
    }
}
