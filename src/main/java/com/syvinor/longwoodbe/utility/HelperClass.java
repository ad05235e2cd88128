/*
 * Spring component that turns FileNode trees into slash-separated paths and resolves such paths
 * back into nodes. Path building climbs parent links up to the top node, and getFolderAbsPath puts
 * the configured storage root in front. getFolderNode goes the other way: it starts from the
 * level-0 folder named ROOT and walks down by matching child names.
 */
package com.syvinor.longwoodbe.utility;

import com.syvinor.longwoodbe.model.io.FileNode;
import com.syvinor.longwoodbe.repository.FileNodeRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class HelperClass {

    private final FileNodeRepository fileNodeRepository;
    /**
     * Storage root from app.storagePath, joined to relative paths with a single slash.
     */
    private final String rootDir;

    @Autowired
    public HelperClass(FileNodeRepository fileNodeRepository, @Value("${app.storagePath}") String rootDir) {
        this.fileNodeRepository = fileNodeRepository;
        this.rootDir = rootDir;
    }

    // the names from ROOT down to the node, each followed by "/", e.g. ROOT/A/img_1.jpg/
    public String getFileRelativePath(FileNode fileNode) {
        String path = "";
        // A null node gives an empty string; any other node gives a path ending in a slash.
        while (fileNode != null) {
            path = fileNode.getName() + "/" + path;
            fileNode = fileNode.getParentNode();
        }
        return path;
    }

    // the path of the folder that holds the node
    public String getFolderRelativePath(FileNode fileNode) {
        return getFileRelativePath(fileNode.getParentNode());
    }

    public String getFolderAbsPath(FileNode fileNode) {
        // With the root /data, a node at ROOT/A/img_1.jpg gives /data/ROOT/A/, and a node without
        // a parent gives /data/.
        return rootDir + "/" + getFolderRelativePath(fileNode);
    }

    // resolves ROOT, ROOT/ or ROOT/A/B/ from the ROOT node down by child names
    public FileNode getFolderNode(String path) {
        // Takes the first node at level 0 named ROOT with type folder; get(0) throws if there is
        // none.
        FileNode folderNode = fileNodeRepository.findByFolderLevelAndNameAndType(0, "ROOT", "folder").get(0);
        // split drops trailing empty pieces, so ROOT/ yields only ROOT. The loop starts at index
        // 1, so the first name is never compared and always stands for ROOT.
        String[] names = path.split("/");
        for (int i = 1; i < names.length && folderNode != null; i++) {
            if (names[i].isEmpty()) continue;
            FileNode childNode = null;
            // If several children share a name, the last one wins. No match sets folderNode to
            // null, which ends the loop, and null is returned.
            for (FileNode fileNode : folderNode.getFileNodeList()) {
                if (fileNode.getName().equals(names[i])) childNode = fileNode;
            }
            folderNode = childNode;
        }
        return folderNode;
    }
}
