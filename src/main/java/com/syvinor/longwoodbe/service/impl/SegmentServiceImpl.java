/*
 * Prepares the data a segmentation editor needs for one patient in an assignment, and stores the
 * masks the editor sends back. fetchData resolves the patient's images, builds one image URL and
 * one annotation URL per image, stores the labels and URLs in a single SegmentData row and returns
 * that row. Each annotation URL carries imageId, assignmentId, userId, username, patientId and
 * filename as query parameters. saveSegmentAnnotation parses a URL of that form by position,
 * relying on the same parameter order, to decide where under rootDir to write the decoded image.
 */
package com.syvinor.longwoodbe.service.impl;

import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.AssignmentItem;
import com.syvinor.longwoodbe.model.Image;
import com.syvinor.longwoodbe.model.ImageItem;
import com.syvinor.longwoodbe.model.Patient;
import com.syvinor.longwoodbe.model.User;
import com.syvinor.longwoodbe.model.io.FileNode;
import com.syvinor.longwoodbe.model.segment.SegmentData;
import com.syvinor.longwoodbe.repository.AssignmentItemRepository;
import com.syvinor.longwoodbe.repository.PatientRepository;
import com.syvinor.longwoodbe.repository.SegmentDataRepository;
import com.syvinor.longwoodbe.repository.SegmentRepository;
import com.syvinor.longwoodbe.repository.UserRepository;
import com.syvinor.longwoodbe.service.ImageService;
import com.syvinor.longwoodbe.service.SegmentService;
import com.syvinor.longwoodbe.utility.HelperClass;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SegmentServiceImpl implements SegmentService {

    @Value("${server.port}")
    private String serverPort;

    @Value("${server.servlet.context-path}")
    private String contextPath;

    /**
     * Root of file storage on disk; saveSegmentAnnotation builds every output path under it.
     */
    @Value("${app.storagePath}")
    String rootDir;

    @Autowired
    private HelperClass helperClass;

    private final SegmentDataRepository segmentDataRepository;
    private final SegmentRepository segmentRepository;
    private final AssignmentItemRepository assignmentItemRepository;
    private final PatientRepository patientRepository;
    private final UserRepository userRepository;
    private final ImageService imageService;

    @Autowired
    public SegmentServiceImpl(AssignmentItemRepository assignmentItemRepository, PatientRepository patientRepository,
                              ImageService imageService, UserRepository userRepository, SegmentRepository segmentRepository,
                              SegmentDataRepository segmentDataRepository) {
        this.assignmentItemRepository = assignmentItemRepository;
        this.patientRepository = patientRepository;
        this.imageService = imageService;
        this.userRepository = userRepository;
        this.segmentRepository = segmentRepository;
        this.segmentDataRepository = segmentDataRepository;
    }
    
    @Override
    public SegmentData fetchData(Long assignmentItemId, Long patientId, User user) {
        // Optional.get() throws when the item id is unknown; only the item's assignment is used
        // afterwards.
        AssignmentItem assignmentItem = this.assignmentItemRepository.findById(assignmentItemId).get();
        Assignment assignment = assignmentItem.getAssignment();

        List<ImageItem> imageItemList = this.imageService.getImageItemListByAssignmentAndPatient(assignment.getId(), patientId);
        // Only the first image's file node decides where the segment folder goes, and an empty
        // image list makes get(0) throw IndexOutOfBoundsException.
        FileNode fileNode = imageItemList.get(0).getImage().getFileNode();
        String fileAbsPath = this.helperClass.getFolderAbsPath(fileNode);
        String annotationFolderPath = fileAbsPath + "/segment";
        File annotationFolder = new File(annotationFolderPath);
        // mkdir creates only this last level and returns false without error when the folder
        // already exists; its result is not checked.
        annotationFolder.mkdir();

        List<String> labels = new ArrayList<>(assignment.getTagList());
        ArrayList<String> imageUrlList = new ArrayList<>();
        ArrayList<String> annotationUrlList = new ArrayList<>();
        for (ImageItem imageItem: imageItemList) {
            String imagePath = this.helperClass.getFileRelativePath(imageItem.getImage().getFileNode());
            // Cutting at the last slash keeps the image's folder, so for a relative path
            // a/b/scan.png the URL ends in /image/getImage/a/b; a path with no slash gives index
            // -1 and substring throws.
            int index = imagePath.lastIndexOf("/");
            String folderPath = imagePath.substring(0, index);
            String url = "http://203.0.113.10:" + this.serverPort + this.contextPath + "/image/getImage/" + folderPath;

            imageUrlList.add(url);

            // saveSegmentAnnotation reads these parameters back by position in exactly this order,
            // so adding or moving one must be matched there; values are appended without URL
            // encoding.
            String annotationUrl = "http://203.0.113.10:" + this.serverPort + this.contextPath + "/image/getSegmentAnnotationImage?"
                    + "imageId=" + imageItem.getImage().getId() + "&assignmentId=" + assignment.getId() + "&userId="
                    + user.getId() + "&username=" + user.getUsername() + "&patientId=" + patientId
                    + "&filename=" + imageItem.getImage().getFileName();

            annotationUrlList.add(annotationUrl);
        }

        // Labels come out in descending string order, for example [bone, air, skin] becomes [skin,
        // bone, air].
        labels.sort(Collections.reverseOrder());
        // reverse both lists alike, so that each annotation stays beside its image
        Collections.reverse(annotationUrlList);
        Collections.reverse(imageUrlList);

        SegmentData segmentData = new SegmentData();
        segmentData.setLabels(labels);
        segmentData.setAnnotationURLs(annotationUrlList);

        segmentData.setImageURLs(imageUrlList);

        // Only one SegmentData row is kept: the first row findAll returns is overwritten, or a new
        // one is created when the table is empty, so each call replaces the previous call's labels
        // and URLs.
        List<SegmentData> segmentDataList = (List<SegmentData>) this.segmentDataRepository.findAll();
        SegmentData singleSegmentData = null;
        if (!segmentDataList.isEmpty()) {
            singleSegmentData = segmentDataList.get(0);
        } else {
            singleSegmentData = new SegmentData();
        }
        singleSegmentData.setLabels(labels);
        singleSegmentData.setImageURLs(imageUrlList);
        singleSegmentData.setAnnotationURLs(annotationUrlList);
        singleSegmentData = this.segmentDataRepository.save(singleSegmentData);


        return singleSegmentData;
    }

    @Override
    public void saveSegmentAnnotation(String data, String filename) throws IOException {
        // Convert base64 string to byte[]
        String base64Image = data.split(",")[1];
        // Only the text after the first comma is decoded, as in a data URL of the form
        // data:image/png;base64,<payload>; input with no comma makes [1] throw
        // ArrayIndexOutOfBoundsException.
        byte[] imageBytes = DatatypeConverter.parseBase64Binary(base64Image);
        System.out.println(filename);
        // Everything after the first '?' is split on '&', and each value is taken by its position
        // rather than its key, with no URL decoding.
        String[] parts = filename.split("\\?");
        parts = parts[1].split("&");
        /*
        0. imageId
        1. assignmentId
        2. userId
        3. username
        4. patientId
        5. imageFileName
        */
        String imageId = parts[0].split("=")[1];
        String assignmentId = parts[1].split("=")[1];
        String userId = parts[2].split("=")[1];
        String username = parts[3].split("=")[1];
        String patientId = parts[4].split("=")[1];
        // Only element [1] of each split is kept, so a value that itself contains '=' is cut at
        // that sign.
        String fileName = parts[5].split("=")[1];

        // The image only supplies the folder; the patientId is parsed and looked up, and the
        // lookup throws if it is unknown, before any file is written.
        Image image = this.imageService.getImageById(Long.parseLong(imageId));
        FileNode fileNode = image.getFileNode();
        String folderPath = this.helperClass.getFolderRelativePath(fileNode);
        Patient patient = this.patientRepository.findById(Long.parseLong(patientId)).get();
        patient.getAssignment();

        // Build new filename
        String filePath =  rootDir + "/" + folderPath + "/segment/" + assignmentId + "_" + userId + "_" + username + "/" + patientId
                + "/" + fileName;
        // save image
        File file = new File(filePath);
        // the annotation stays inside the folder's segment folder
        if (!file.getCanonicalPath().startsWith(new File(rootDir + "/" + folderPath + "/segment").getCanonicalPath() + File.separator)) {
            // Reached when the canonical path resolves outside the segment folder, for example
            // with a fileName of ../../x.png; nothing is written in that case.
            throw new IOException("Invalid annotation file name " + filename);
        }
        // With assignmentId 2, userId 7, username u1, patientId 3 and fileName a.png, the bytes go
        // to rootDir/folderPath/segment/2_7_u1/3/a.png. FileOutputStream creates no folders, so a
        // missing 2_7_u1/3 folder raises an IOException, which is printed and rethrown. An
        // existing file is overwritten.
        try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file))) {
            outputStream.write(imageBytes);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }
}
