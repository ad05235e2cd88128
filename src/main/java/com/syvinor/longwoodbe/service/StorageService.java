/*
 * Declares file storage operations. An upload is stored under a hospital, parent, folder and
 * level, and a stored file can be loaded as a Spring Resource. Storage can be initialised or
 * cleared, and an image's file can be deleted.
 */
package com.syvinor.longwoodbe.service;

import com.syvinor.longwoodbe.model.Hospital;
import com.syvinor.longwoodbe.model.Image;

import java.io.IOException;

import org.springframework.core.io.Resource;
import org.springframework.web.multipart.MultipartFile;

public interface StorageService {
    void store(MultipartFile file, Hospital hospital, String imageParent, String imageFolder, String level) throws IOException;
    Resource loadFile(String filename);
    void deleteAll();
    void init();
    void deleteImageFile(Image image);
    /**
     * Takes the same arguments as store, so the target path of an upload can be tested before
     * storing it.
     */
    boolean checkPathExists(MultipartFile file, Hospital hospital, String imageParent, String imageFolder, String level);
}
