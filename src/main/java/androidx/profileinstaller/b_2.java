package androidx.profileinstaller;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

/**
 * Holds the profile header bytes picked for the running SDK level, the profile asset name and
 * target file, and an executor on which results are posted to the callback.
 */
public final class b_2 {
    public final byte[] c;
    public byte[] h;
    public DexProfileData[] g;
    public boolean f = false;
    public final Executor a;
    public final ProfileInstaller.DiagnosticsCallback b;
    public final String e;
    public final File d;

    public b_2(AssetManager assetManager, Executor executor, ProfileInstaller.DiagnosticsCallback callback, String profileName, File profileFile) {
        this.a = executor;
        this.b = callback;
        this.e = profileName;
        this.d = profileFile;
        byte[] headerBytes = null;
        // Below API 24 no header applies and c stays null.
        if (Build.VERSION.SDK_INT >= 24) {
            // Every level from 31 up shares one header.
            if (Build.VERSION.SDK_INT >= 31) {
                headerBytes = ProfileVersion.V015_S;
            } else {
                switch (Build.VERSION.SDK_INT) {
                    case 24:
                    case 25:
                        headerBytes = ProfileVersion.V001_N;
                        break;
                    case 26:
                        headerBytes = ProfileVersion.V005_O;
                        break;
                    case 27:
                        headerBytes = ProfileVersion.V009_O_MR1;
                        break;
                    case 28:
                    // Levels 28 to 30 share the 28 header, just as 24 and 25 share the 24 one.
                    case 29:
                    case 30:
                        headerBytes = ProfileVersion.V010_P;
                        break;
                }
            }
        }
        this.c = headerBytes;
    }

    /**
     * Returns null when the asset can't be opened as a file descriptor, so callers must check for
     * null. Other IOExceptions still propagate.
     */
    public final FileInputStream a(AssetManager assetManager, String profileName) throws IOException {
        try {
            return assetManager.openFd(profileName).createInputStream();
        } catch (FileNotFoundException e) {
            // A missing or compressed asset yields no stream
            String str = e.getMessage();
            if (str != null && str.contains("compressed")) {
                return null;
            } else {
                return null;
            }
        }
    }

    /**
     * The result is handed to executor a, so the callback runs on that executor rather than on the
     * calling thread.
     */
    public final void b(int resultCode, Serializable data) {
        Runnable profileResultTask = () -> this.b.onResultReceived(resultCode, data);
        this.a.execute(profileResultTask);
    }
}
