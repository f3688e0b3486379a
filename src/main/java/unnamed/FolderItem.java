package unnamed;

/**
 * A directory that holds videos: its name, path, how many videos and their total size in bytes.
 */
public class FolderItem {
    public String folderName;
    public String folderPath;
    public int videoCount;
    public long size;

    public FolderItem(String folderName, String folderPath) {
        this.folderName = folderName;
        this.folderPath = folderPath;
    }

    public String getFolderName() {
        return this.folderName;
    }

    public String getFolderPath() {
        return this.folderPath;
    }

    public int getVideoCount() {
        return this.videoCount;
    }

    public long getSize() {
        return this.size;
    }
}
