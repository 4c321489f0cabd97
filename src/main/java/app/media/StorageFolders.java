/*
 * Builds path strings for two layouts of hidden media folders, an older one under one root and a
 * newer one under another. It then creates the folders for whichever layout applies. The
 * constructor fills both sets of paths first, then checks which roots exist and calls the matching
 * create method. Getters return paths for both layouts, plus Android/data paths that are built on
 * each call and never created by this class. These .files folders are where
 * AdManager.getNotesDbPath looks for the notes database.
 */
package app.media;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class StorageFolders {
    Context context;
    String externalRoot;

    /**
     * Ten folders under the Android directory of the newer root.
     */
    ArrayList hiddenDirs;
    /**
     * Two subfolders, .aaa and .data, for each entry of hiddenDirs: twenty paths in all.
     */
    ArrayList hiddenDataDirs;
    PrefStore prefs;

    String amRootDir;
    String filesDir;
    String imagesDir;
    String videosDir;
    String audiosDir;
    String fakeImagesDir;
    String fakeVideosDir;
    String fakeAudiosDir;
    String statusSaverDir;
    String statusFakeDir;
    String legacyRootDir;
    String androidDir;
    String svFilesDir;
    String svImagesDir;
    String svVideosDir;
    String svAudiosDir;
    String svFakeImagesDir;
    String svFakeVideosDir;
    String svFakeAudiosDir;
    String svStatusDir;
    String svStatusFakeDir;
    File legacyRootFile;
    File amRootFile;

    public StorageFolders(Context context) {
        this.externalRoot = Environment.getExternalStorageDirectory().toString();
        this.context = context;
        // The shared instance from getInstance, so the first-launch flag below lives in that same
        // preferences file.
        this.prefs = PrefStore.getInstance(context);
        this.legacyRootFile = new File(this.externalRoot + "/.acme_audiomanager");
        this.amRootFile = new File(this.externalRoot + "/.AudioManagerMizz");
        // Both path sets are filled before any create method runs, because those methods only read
        // these fields.
        initDataPaths();
        initDirPaths();
        // Both roots present: the newer layout is completed, and the older root is not touched.
        if (this.legacyRootFile.exists() && this.amRootFile.exists()) {
            createMizzFolders();
        } else if (!this.legacyRootFile.exists() && !this.amRootFile.exists()) {
            createMizzFolders();
            if (!this.prefs.getBoolean(PrefStore.KEY_FIRST_TIME, false)) {
                this.prefs.putBoolean(PrefStore.KEY_FIRST_TIME, true);
                createAlbumFolders();
            }
        } else if (this.legacyRootFile.exists() && !this.amRootFile.exists()) {
            createLegacyFolders();
        } else if (this.amRootFile.exists()) {
            createMizzFolders();
        }
    }

    private void initDirPaths() {
        this.amRootDir = this.externalRoot + "/.AudioManagerMizz";
        this.androidDir = this.amRootDir + "/Android";
        this.hiddenDirs = new ArrayList();
        this.hiddenDirs.add(this.androidDir + "/.mr");
        this.hiddenDirs.add(this.androidDir + "/.vr");
        this.hiddenDirs.add(this.androidDir + "/.kl");
        this.hiddenDirs.add(this.androidDir + "/.as");
        this.hiddenDirs.add(this.androidDir + "/.ar");
        this.hiddenDirs.add(this.androidDir + "/.zz");
        this.hiddenDirs.add(this.androidDir + "/.we");
        this.hiddenDirs.add(this.androidDir + "/.am");
        this.hiddenDirs.add(this.androidDir + "/.gc");
        this.hiddenDirs.add(this.androidDir + "/.sv");
        this.hiddenDataDirs = new ArrayList();
        // Each hidden folder gets its pair in order, for example .../.mr/.aaa and then
        // .../.mr/.data.
        Iterator it = this.hiddenDirs.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            this.hiddenDataDirs.add(str + "/.aaa");
            this.hiddenDataDirs.add(str + "/.data");
        }
        // Lies inside the .sv/.data entry added above, so it can only be created after the loop
        // that makes those data folders.
        this.svFilesDir = this.androidDir + "/.sv/.data/.files";
        this.svImagesDir = this.svFilesDir + "/Images";
        this.svVideosDir = this.svFilesDir + "/Videos";
        this.svAudiosDir = this.svFilesDir + "/Audios";
        this.svFakeImagesDir = this.svFilesDir + "/FakeImages";
        this.svFakeVideosDir = this.svFilesDir + "/FakeVideos";
        this.svFakeAudiosDir = this.svFilesDir + "/FakeAudios";
        this.svStatusDir = this.svFilesDir + "/StatusSaver";
        this.svStatusFakeDir = this.svStatusDir + "/.fake";
    }

    private void initDataPaths() {
        this.legacyRootDir = this.externalRoot + "/.acme_audiomanager";
        this.filesDir = this.legacyRootDir + "/.files";
        this.imagesDir = this.filesDir + "/Images";
        this.videosDir = this.filesDir + "/Videos";
        this.audiosDir = this.filesDir + "/Audios";
        this.fakeImagesDir = this.filesDir + "/FakeImages";
        this.fakeVideosDir = this.filesDir + "/FakeVideos";
        this.fakeAudiosDir = this.filesDir + "/FakeAudios";
        this.statusSaverDir = this.filesDir + "/StatusSaver";
        this.statusFakeDir = this.statusSaverDir + "/.fake";
    }

    /**
     * Expects the six newer-layout media folders to exist already, since mkdir makes only one
     * level; the constructor calls this right after createMizzFolders.
     */
    public void createAlbumFolders() {
        File file = new File(this.svImagesDir + "/New Album");
        File file2 = new File(this.svVideosDir + "/New Album");
        File file3 = new File(this.svAudiosDir + "/New Album");
        File file4 = new File(this.svFakeImagesDir + "/New Album");
        File file5 = new File(this.svFakeVideosDir + "/New Album");
        File file6 = new File(this.svFakeAudiosDir + "/New Album");
        if (!file.exists()) {
            file.mkdir();
        }
        if (!file2.exists()) {
            file2.mkdir();
        }
        if (!file3.exists()) {
            file3.mkdir();
        }
        if (!file4.exists()) {
            file4.mkdir();
        }
        if (!file5.exists()) {
            file5.mkdir();
        }
        if (!file6.exists()) {
            file6.mkdir();
        }
    }

    public void createLegacyFolders() {
        File file = new File(this.legacyRootDir);
        File file2 = new File(this.filesDir);
        File file3 = new File(this.imagesDir);
        File file4 = new File(this.videosDir);
        File file5 = new File(this.audiosDir);
        File file6 = new File(this.fakeImagesDir);
        File file7 = new File(this.fakeVideosDir);
        File file8 = new File(this.fakeAudiosDir);
        File file9 = new File(this.statusSaverDir);
        File file10 = new File(this.statusFakeDir);
        // Parents come before children throughout. mkdir creates only the last path segment and
        // returns false if a parent is missing, and these results are not checked.
        if (!file.exists()) {
            file.mkdir();
        }
        if (!file2.exists()) {
            file2.mkdir();
        }
        if (!file3.exists()) {
            file3.mkdir();
        }
        if (!file4.exists()) {
            file4.mkdir();
        }
        if (!file5.exists()) {
            file5.mkdir();
        }
        if (!file6.exists()) {
            file6.mkdir();
        }
        if (!file7.exists()) {
            file7.mkdir();
        }
        if (!file8.exists()) {
            file8.mkdir();
        }
        if (!file9.exists()) {
            file9.mkdir();
        }
        if (!file10.exists()) {
            file10.mkdir();
        }
    }

    /**
     * Creation order matters: the root, then Android, the ten hidden folders and their twenty data
     * folders. After that come .sv/.data/.files and the media folders inside it, and StatusSaver
     * before its .fake child.
     */
    public void createMizzFolders() {
        File file = new File(this.amRootDir);
        File file2 = new File(this.androidDir);
        if (!file.exists()) {
            file.mkdir();
        }
        if (!file2.exists()) {
            file2.mkdir();
        }
        Iterator it = this.hiddenDirs.iterator();
        while (it.hasNext()) {
            File file3 = new File((String) it.next());
            if (!file3.exists()) {
                file3.mkdir();
            }
        }
        Iterator it2 = this.hiddenDataDirs.iterator();
        while (it2.hasNext()) {
            File file4 = new File((String) it2.next());
            if (!file4.exists()) {
                file4.mkdir();
            }
        }
        // Its .sv/.data parent was created by the loop above.
        File file5 = new File(this.svFilesDir);
        File file6 = new File(this.svImagesDir);
        File file7 = new File(this.svVideosDir);
        File file8 = new File(this.svAudiosDir);
        File file9 = new File(this.svFakeImagesDir);
        File file10 = new File(this.svFakeVideosDir);
        File file11 = new File(this.svFakeAudiosDir);
        File file12 = new File(this.svStatusDir);
        File file13 = new File(this.svStatusFakeDir);
        if (!file5.exists()) {
            file5.mkdir();
        }
        if (!file6.exists()) {
            file6.mkdir();
        }
        if (!file7.exists()) {
            file7.mkdir();
        }
        if (!file8.exists()) {
            file8.mkdir();
        }
        if (!file9.exists()) {
            file9.mkdir();
        }
        if (!file10.exists()) {
            file10.mkdir();
        }
        if (!file11.exists()) {
            file11.mkdir();
        }
        if (!file12.exists()) {
            file12.mkdir();
        }
        if (!file13.exists()) {
            file13.mkdir();
        }
    }

    /**
     * Returns the older-layout path whichever layout the constructor chose; the getSv variants
     * give the newer layout, and the caller chooses between them.
     */
    public String getAudiosDir() {
        return this.audiosDir;
    }

    public String getSvAudiosDir() {
        return this.svAudiosDir;
    }

    /**
     * Built on each call under Android/data; no method of this class creates this folder or the
     * other Android/data folders.
     */
    public String getAndroidAudiosDir() {
        return this.externalRoot + "/Android/data/acme.audiomanager/.files/Audios";
    }

    public String getFakeAudiosDir() {
        return this.fakeAudiosDir;
    }

    public String getSvFakeAudiosDir() {
        return this.svFakeAudiosDir;
    }

    public String getAndroidFakeAudiosDir() {
        return this.externalRoot + "/Android/data/acme.audiomanager/.files/FakeAudios";
    }

    public String getFakeImagesDir() {
        return this.fakeImagesDir;
    }

    public String getSvFakeImagesDir() {
        return this.svFakeImagesDir;
    }

    public String getAndroidFakeImagesDir() {
        return this.externalRoot + "/Android/data/acme.audiomanager/.files/FakeImages";
    }

    public String getFakeVideosDir() {
        return this.fakeVideosDir;
    }

    public String getSvFakeVideosDir() {
        return this.svFakeVideosDir;
    }

    public String getAndroidFakeVideosDir() {
        return this.externalRoot + "/Android/data/acme.audiomanager/.files/FakeVideos";
    }

    public String getImagesDir() {
        return this.imagesDir;
    }

    public String getSvImagesDir() {
        return this.svImagesDir;
    }

    public String getAndroidImagesDir() {
        return this.externalRoot + "/Android/data/acme.audiomanager/.files/Images";
    }

    public String getStatusSaverDir() {
        return this.statusSaverDir;
    }

    public String getSvStatusDir() {
        return this.svStatusDir;
    }

    /**
     * The .fake child of the status folder, created right after its parent by createLegacyFolders.
     */
    public String getStatusFakeDir() {
        return this.statusFakeDir;
    }

    public String getSvStatusFakeDir() {
        return this.svStatusFakeDir;
    }

    public String getVideosDir() {
        return this.videosDir;
    }

    public String getSvVideosDir() {
        return this.svVideosDir;
    }

    public String getAndroidVideosDir() {
        return this.externalRoot + "/Android/data/acme.audiomanager/.files/Videos";
    }
}
