/*
 * Keeps one device id in several persistent places, namely shared-preferences files and files
 * under external storage, and reads it back from all of them. init, given an SDK name and a
 * package-level id, builds six IdReader instances; before that, every getter and fillIdentity
 * yields empty strings. Each reader goes through IdSource, which guards load and store with a fair
 * read/write lock, gives up a read after 50 ms and drops empty writes. writeToSources writes the
 * package and data-dir readers, while getFirstId and fillIdentity read across them.
 */
package com.vivo.mobilead.antifraud.deviceid;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.dfp.SMSDK;
import com.vivo.mobilead.antifraud.log.AntiFraudIoUtils;
import com.vivo.mobilead.antifraud.log.StringHelper;
import com.vivo.mobilead.antifraud.report.AppContextHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
* 管理设备ID的读写
*/
public class DeviceIdStore {

    /**
     * Returned whenever a source is missing or no value was found.
     */
    private static String emptyValue = "";
    /**
     * Created lazily by getInstance.
     */
    private static DeviceIdStore instance;
    /**
     * init sets all six readers and nothing else in this class assigns them; if a constructor
     * throws partway, the readers built before it stay set and the later ones stay null.
     */
    private IdReader prefsSource;
    private IdReader listSource;
    private IdReader fileSource;
    private IdReader packageNameSource;
    private IdReader externalFileSource;
    private IdReader packageSource;

    /**
     * 基于app的shared-id
     */
    public static final class PackageIdSource extends PrefsIdSource {
        private String packageId;

        /**
         * Without an application context packageId stays null, and PrefsIdSource then skips both
         * reading and writing because the names are empty.
         */
        public PackageIdSource(String userId) {
            Context context = AppContextHolder.context;
            if (context == null) {
                return;
            }
            // Hashing the user id, a decoded string and the package name gives a name specific to
            // this app; any exception leaves packageId null.
            try {
                // 通过多个因素拼接出来的 id
                packageId = AntiFraudIoUtils.hash(userId + ByteXorDecoder.decode(new byte[] {}, 210)
                        + context.getPackageName());
            } catch (Exception ignored) {
            }
        }

        /**
         * The same hashed id serves as both the preferences file name and the key inside it.
         */
        @Override
        public final String getPrefsName() {
            return this.packageId;
        }

        @Override
        public final String getKeyName() {
            return this.packageId;
        }
    }

    /**
     * 从另一个SP获取数据，只用读，不用保存
     */
    public static final class SecondaryPrefsSource extends PrefsIdSource {
        /**
         * Both names are decoded again on every call instead of being cached.
         */
        @Override
        public final String getPrefsName() {

            return StringHelper.fromHexMasked(ByteXorDecoder.decode(new byte[] {}, 65));

        }

        @Override
        public final String getKeyName() {

            return StringHelper.fromHexMasked(ByteXorDecoder.decode(new byte[] {}, 124));

        }
    }

    // fixed数据保存
    public static final class FixedPrefsSource extends PrefsIdSource {
        /**
         * Decoded once, when the class is loaded.
         */
        private static final String prefsName = StringHelper.fromHexMasked(ByteXorDecoder.decode(new byte[] {}, 23));
        private static final String keyName = StringHelper.fromHexMasked(ByteXorDecoder.decode(new byte[] {}, 61));

        public FixedPrefsSource() {
        }


        @Override
        public final String getPrefsName() {
            return prefsName;
        }

        @Override
        public final String getKeyName() {
            return keyName;
        }
    }


    /**
     * 以下为保存文件 ,文件的位置固定
     */
    public static final class FixedPathSource extends FileIdSource {
        private static final String defaultPath = StringHelper.fromHexMasked(ByteXorDecoder.decode(new byte[] {}, 191));
        /**
         * Holds a single relative path; FileIdSource resolves it under the external storage
         * directory.
         */
        private List<String> paths = new ArrayList();

        public FixedPathSource() {
            paths.add(defaultPath);
        }

        @Override
        public final List<String> getFilePaths() {
            return this.paths;
        }
    }

    /**
     * 外部相关位置
     */

    public static final class DataDirSource extends FileIdSource {
        private static final String dirSuffix = StringHelper.fromHexMasked(ByteXorDecoder.decode(new byte[] {}, 50));
        private static final String[] roots = {};

        private List<String> paths;
        private String fileName;

        /**
         * Adds one path for each of the first four entries of roots, each joined with
         * File.separator to the decoded suffix followed by secondaryKey.
         */
        public DataDirSource(String fileName, String secondaryKey) {
            this.fileName = fileName;
            String childName = dirSuffix + secondaryKey;
            this.paths = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                this.paths.add(roots[i] + File.separator + childName);
            }
        }

        @Override
        public final List<String> getFilePaths() {
            return this.paths;
        }

        /**
         * Stores the hashBytes digest of fileName, a decoded string and the value instead of the
         * value itself, so the file can be compared against an id but not read back as one. An
         * IOException from hashing means nothing is written; super.write still applies the empty
         * check and the write lock.
         */
        @Override
        public final void write(String value) {
            try {
                super.write(AntiFraudIoUtils.hashBytes((fileName + ByteXorDecoder.decode(new byte[] {}, 79) + value).getBytes()));
            } catch (IOException ignored) {
            }
        }
    }


    public static final class ExternalDirSource extends FileIdSource {
        private static final String fileSuffix = StringHelper.fromHexMasked(ByteXorDecoder.decode(new byte[] {}, 91));
        private static final String[] roots = {"", StringHelper.fromHexMasked(StringDecoder.decode(new byte[] {}, 164)),
                StringHelper.fromHexMasked(StringDecoder.decode(new byte[] {}, 194)),
                StringHelper.fromHexMasked(StringDecoder.decode(new byte[] {}, 237)), StringHelper.fromHexMasked(ByteXorDecoder.decode(new byte[] {}, 165))};
        private List<String> paths;
        private String fileName;

        /**
         * fileName is the decoded suffix plus secondaryKey, and each root yields one path. The
         * empty first root puts the file directly under the storage directory.
         */
        public ExternalDirSource(String secondaryKey) {
            this.fileName = fileSuffix + secondaryKey;
            this.paths = new ArrayList<>();
            for (String root : roots) {
                this.paths.add(root + File.separator + this.fileName);
            }
        }

        @Override
        public final List<String> getFilePaths() {
            return this.paths;
        }

        @Override
        public final String load() {
            String content = super.load();
            if (TextUtils.isEmpty(content)) {
                return "";
            }
            return SMSDK.xx6(content, fileName);
        }
    }


    /**
     * 以包名派生的名称在sharedpreferences中存取id
     */
    public static final class PackageNameSource extends PrefsIdSource {


        private final static String suffix = StringHelper
                .fromHexMasked(StringDecoder.decode(new byte[]{}, 223));

        /**
         * Recomputed on every call from the package name and a decoded suffix. It is null without
         * a context, which makes PrefsIdSource skip the read or write.
         */
        @Override
        public final String getPrefsName() {
            Context context = AppContextHolder.context;
            if (context == null) {
                return null;
            }
            return AntiFraudIoUtils.hash(context.getPackageName() + suffix);
        }

        @Override
        public final String getKeyName() {
            return getPrefsName();
        }

        /**
         * Stored text is passed through SMSDK.xx6 with the preferences name; an empty or missing
         * value short-circuits to an empty string.
         */
        @Override
        public final String load() {
            String load = super.load();
            if (TextUtils.isEmpty(load)) {
                return "";
            }
            return SMSDK.xx6(load, getPrefsName());
        }
    }

    /**
     * 数据保存位置
     */
    public abstract static class PrefsIdSource extends IdSource {


        public abstract String getPrefsName();


        public abstract String getKeyName();


        /**
         * Returns null when either name is empty or no context is held, the stored string (or ""
         * if the key is absent) otherwise, and "" on any exception. Callers test with
         * TextUtils.isEmpty, and ErrorReportData.set turns null into "", so null and "" end up
         * treated alike.
         */
        @Override
        public String load() {
            try {
                String prefsName = this.getPrefsName();
                String keyName = this.getKeyName();
                if (!TextUtils.isEmpty(prefsName) && !TextUtils.isEmpty(keyName)) {
                    SharedPreferences prefs = getPrefs(prefsName);
                    if (prefs == null) {
                        return null;
                    }
                    return prefs.getString(keyName, "");
                } else {
                    return null;
                }
            } catch (Exception e) {
                return "";
            }
        }


        /**
         * apply queues the change and returns before it reaches disk; every failure is dropped
         * silently.
         */
        @Override
        public final void store(String value) {

            try {
                String prefsName = this.getPrefsName();
                String keyName = this.getKeyName();
                if (!TextUtils.isEmpty(prefsName) && !TextUtils.isEmpty(keyName)) {
                    SharedPreferences prefs = getPrefs(prefsName);
                    if (prefs == null) {
                        return;
                    }
                     SharedPreferences.Editor putString = prefs.edit()
                            .putString(keyName, value);
                     putString.apply();

                }
            } catch (Exception ignored) {

            }
        }

        /**
         * MODE_PRIVATE keeps the preferences file readable only by this app.
         */
        private static SharedPreferences getPrefs(String prefsName) {
            Context context = AppContextHolder.context;
            if (context == null) {
                return null;
            }
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }


    /**
     * 文件的位置
     */

       public abstract static class FileIdSource extends IdSource {

        public abstract  List<String> getFilePaths();

        private static String externalStoragePath() {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        /**
         * Returns null if the permission is missing or no paths are listed. Otherwise it scans the
         * paths in order and returns the text of the first file that exists and reads without
         * error. It returns "" when no file qualifies, when the disabled-items set contains the
         * decoded entry, or when anything else throws, including a null option.
         */
        @Override
        public String load() {
            String result = "";
            String failResult = null;
            String value;
            try {
                if(!AntiFraudIoUtils.hasPermission(ByteXorDecoder.decode(new byte[]{-47, -65, -37, -87, -58, -81, -53, -27, -107, -16, -126, -17, -122, -11, -122, -17, -128, -18, -64, -110, -41, -106, -46, -115, -56, -112, -60, -127, -45, -99, -36, -112, -49, -100, -56, -121, -43, -108, -45, -106}, 176))){

                    return failResult;
                }
                Set<String> packages =  VivoAntiFraud.option.getDisabledItems();
                boolean isAllowPackage = packages != null && packages.contains(StringHelper
                        .fromHexMasked(ByteXorDecoder.decode(new byte[]{}, 212)));
                if (!isAllowPackage) {
                    List<String> paths = getFilePaths();
                    if(paths==null||paths.size()==0){
                        return failResult;
                    }
                    String sdr = Environment.getExternalStorageDirectory().getAbsolutePath();

                    for(String path:paths){
                        // Paths are relative to the external storage directory, so one entry may
                        // name a file in a shared location.
                        File file = new File(sdr + File.separator+path);
                        try{
                            if(!file.exists()){
                                continue;
                            }
                            value = AntiFraudIoUtils.readFile(file);
                            return value;

                        }catch (Exception e){

                        }
                    }

                }
                result = "";
            } catch (Exception e) {
            }

            return result;
        }


        /**
         * Writes only to paths whose file does not yet exist, so an existing file is never
         * overwritten. Each target is written through a temporary sibling that is then renamed
         * into place, and a failure on one path does not stop the others.
         */
        @Override
        public final void store(String value) {
            boolean isAllowPackage = false;
            try {


                if (!AntiFraudIoUtils.hasPermission(
                        ByteXorDecoder.decode(new byte[]{}, 242))) {
                     return;
                }

                Set<String> packages =  VivoAntiFraud.option.getDisabledItems();
                isAllowPackage = packages != null && packages.contains(StringHelper
                        .fromHexMasked(ByteXorDecoder.decode(new byte[]{}, 213)));
                if (!isAllowPackage) {

                    List<String> paths = getFilePaths();
                    if (paths == null || paths.size() == 0) {
                        return;
                    }
                    String sdr = Environment.getExternalStorageDirectory().getAbsolutePath();

                    for(String path : paths) {
                        File file = new File(sdr + File.separator + path);
                        try {
                            if (!file.exists()) {

                                // Creates any missing parent directories before the temporary file
                                // is opened.
                                file.getParentFile().mkdirs();
                                // 先写入临时文件，再重命名为目标文件
                                String newName = file.getPath() + StringDecoder.decode(new byte[]{}, 148);
                                File tmp = new File(newName);
                                FileWriter writer = null;


                                // An empty value abandons this path before any file is created;
                                // IdSource.write already drops empty values, so this only matters
                                // when store is called directly.
                                if (StringHelper.isEmpty(value)) {
                                    throw new IOException(StringDecoder.decode(new byte[]{87, 68, 70, 100, 79, 66, 104, 51, 66, 83, 86, 72, 80, 107, 111, 118, 88, 72, 119, 90, 100, 65, 82, 119, 67, 81, 61, 61, 10}, 62));
                                }
                                try {
                                    writer = new FileWriter(tmp);
                                    writer.write(value);
                                } finally {
                                    if (writer != null) {
                                        writer.close();
                                    }

                                }
                                // If the rename does not succeed, the target still does not exist,
                                // so a later store tries this path again.
                                tmp.renameTo(file);

                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }catch (Exception e){


            }

        }


     }
    /**
     * 软存储路径，读写时加锁
     */
    public abstract static class IdSource implements IdReader {
        /**
         * A fair lock hands itself out roughly in arrival order, so a writer is not starved by a
         * stream of readers; read locks are shared, so loads can overlap each other but never a
         * store.
         */
        private ReadWriteLock lock = new ReentrantReadWriteLock(true);

        public abstract String load();

        public abstract void store(String value);
        @Override
        public final String read() {
            try {
                if (this.lock.readLock().tryLock(50, TimeUnit.MILLISECONDS)) {
                    try {
                        return load();
                    } finally {
                        this.lock.readLock().unlock();
                    }
                }
                return "";
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        public void write(String value) {
            if (!TextUtils.isEmpty(value)) {
                try {
                    this.lock.writeLock().lock();
                    store(value);
                } catch (Exception ignored) {
                } finally {
                    this.lock.writeLock().unlock();
                }
            }
        }
    }

    /**
     * {@link DeviceIdStore } 和软轨道交互的方法
     */
    public interface IdReader {
        String read();
        void write(String str);
    }
    /**
     * Builds the readers in order: package, data-dir, secondary-prefs, fixed-path, package-name,
     * external-dir. Calling it again replaces all of them with new instances, each with a new
     * lock.
     */
    public final synchronized void init(String sdkName, String packageId) {
        try {
            this.packageSource = new PackageIdSource(packageId);
            this.fileSource = new DataDirSource(packageId, sdkName);
            this.prefsSource = new SecondaryPrefsSource();
            this.listSource = new FixedPathSource();
            this.packageNameSource = new PackageNameSource();
            this.externalFileSource = new ExternalDirSource(sdkName);
        } catch (Exception ignored) {
        }
    }

    /**
     * 从文件存储读取id
     */
    public final synchronized String getFileId() {
        // Reads the data-dir source. Its stored content is a digest, not the id passed to
        // writeToSources.
        return this.fileSource == null ? emptyValue : this.fileSource.read();
    }


    /**
     * 取第一个id
     */
    public final synchronized String getFirstId() {

        List<IdReader> sources = new ArrayList<>();
        if (this.packageSource != null) {
            sources.add(this.packageSource);
        }

        if (this.packageNameSource != null) {
            sources.add(this.packageNameSource);
        }

        if (this.prefsSource != null) {
            sources.add(this.prefsSource);
        }

        for (IdReader source : sources) {
            String value = source.read();
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return emptyValue;
    }

    /**
     * 取出第一个非空的id
     */
    private static String firstNonEmpty(List<IdReader> sources) {
        for (IdReader source : sources) {
            try {
                String value = source.read();
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            } catch (Throwable th) {
            }
        }
        return emptyValue;
    }

    public final synchronized String getPackageId() {
        return this.packageSource == null ? emptyValue : this.packageSource.read();
    }

    /**
     * 写入包名id和文件id
     */
    public final void writeToSources(String id) {
        if (this.packageSource != null) {
            this.packageSource.write(id);
        }

        if (this.fileSource != null) {
            this.fileSource.write(id);
        }
    }


    private DeviceIdStore() {
    }

    /**
     * Creates the singleton on first use, checking again under the class lock so that two racing
     * first calls build only one instance.
     */
    public static DeviceIdStore getInstance() {
        if (instance == null) {
            synchronized (DeviceIdStore.class) {
                if (instance == null) {
                    instance = new DeviceIdStore();
                }
            }
        }
        return instance;
    }



    /**
     * Not synchronized. getFirstId reads its three sources a second time, so their values can
     * differ from the individual fields if a write lands in between, and a read that times out
     * shows up as an empty field.
     */
    public final void fillIdentity(IdentitySink config) {
        config.setPackageId(read(this.packageSource));
        config.setFileId(read(this.fileSource));
        config.setPrefsId(read(this.prefsSource));
        config.setListId(read(this.listSource));
        config.setPackageNameId(read(this.packageNameSource));
        config.setExternalFileId(read(this.externalFileSource));
        config.setFirstId(this.getFirstId());
    }

    // A source that init could not open reads as empty.
    private static String read(IdReader source) {
        return source == null ? emptyValue : source.read();
    }
}
