/*
 * Stores, loads and deletes uploaded image files below one root folder taken from configuration,
 * which init creates at start-up. An upload's destination is built by resolving the parent folder,
 * the folder and the upload's original file name against the root in turn. Loads and deletes
 * resolve relative paths against the same root.
 */
package com.syvinor.longwoodbe.service.impl;

import com.syvinor.longwoodbe.model.Hospital;
import com.syvinor.longwoodbe.model.Image;
import com.syvinor.longwoodbe.service.StorageService;
import com.syvinor.longwoodbe.utility.HelperClass;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;
import org.springframework.util.FileSystemUtils;
import org.springframework.web.multipart.MultipartFile;

// image files on the file system under app.storagePath
@Service
public class StorageServiceImpl implements StorageService {

    private final Path rootLocation;
    private final HelperClass helperClass;

    @Autowired
    public StorageServiceImpl(@Value("${app.storagePath}") String imageStoragePath, HelperClass helperClass) {
        this.rootLocation = Paths.get(imageStoragePath);
        this.helperClass = helperClass;
    }

    @Override
    public void store(MultipartFile file, Hospital hospital, String imageParent, String imageFolder, String level) throws IOException {
        // normalize folds '..' segments so the startsWith checks compare the real destination. For
        // example, with root target/test-storage, imageParent '../x' normalizes to target/x and is
        // refused.
        Path folder = rootLocation.resolve(imageParent).resolve(imageFolder).normalize();
        Path target = folder.resolve(file.getOriginalFilename()).normalize();
        // the file stays inside the storage folder
        if (!folder.startsWith(rootLocation.normalize()) || !target.startsWith(rootLocation.normalize())) {
            throw new IOException("Invalid upload path " + target);
        }
        // Creates any missing folders in the chain and leaves existing ones alone.
        Files.createDirectories(folder);
        try (InputStream inputStream = file.getInputStream()) {
            // Files.copy without options throws FileAlreadyExistsException when the target exists,
            // so an upload never overwrites a stored file.
            Files.copy(inputStream, target);
        }
    }

    @Override
    public Resource loadFile(String filename) {
        return new FileSystemResource(rootLocation.resolve(filename));
    }

    @Override
    public void deleteAll() {
        // Removes the root folder itself along with everything under it. init recreates it.
        FileSystemUtils.deleteRecursively(rootLocation.toFile());
    }

    // runs at start-up, before the runner makes ROOT inside the storage folder
    @PostConstruct
    @Override
    public void init() {
        // mkdirs creates the whole root chain and returns false without error when it already
        // exists.
        rootLocation.toFile().mkdirs();
    }

    @Override
    public void deleteImageFile(Image image) {
        // The helper turns the image's file node into a path relative to the root. File.delete
        // returns false instead of throwing when nothing is there.
        rootLocation.resolve(helperClass.getFileRelativePath(image.getFileNode())).toFile().delete();
    }

    @Override
    public boolean checkPathExists(MultipartFile file, Hospital hospital, String imageParent, String imageFolder, String level) {
        // Resolves the same parent, folder and file-name chain that store writes to, and reports
        // whether a file is already there.
        return Files.exists(rootLocation.resolve(imageParent).resolve(imageFolder).resolve(file.getOriginalFilename()));
    }
}
