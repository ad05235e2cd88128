/*
 * Exports an assignment's dot and rectangle marks to a CSV file, builds a folder tree of the image
 * storage directory, and keeps folders and files on disk in step with their FileNode records when
 * they are created, renamed or deleted. Disk paths are built by joining the storage root with the
 * relative path that helperClass.getFileRelativePath gives for a node. rootDir and rootLocation
 * both come from app.storagePath: rootDir is joined as a string and rootLocation through
 * Path.resolve. The export reads each picked image item's selectedTaskId to decide which task's
 * marks to write.
 */
package com.syvinor.longwoodbe.service.impl;

import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.Image;
import com.syvinor.longwoodbe.model.ImageItem;
import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.io.DotCsv;
import com.syvinor.longwoodbe.model.io.FileNode;
import com.syvinor.longwoodbe.model.io.TreeModel;
import com.syvinor.longwoodbe.model.mark.Dot;
import com.syvinor.longwoodbe.model.mark.Rect;
import com.syvinor.longwoodbe.repository.FileNodeRepository;
import com.syvinor.longwoodbe.repository.ImageRepository;
import com.syvinor.longwoodbe.service.DotService;
import com.syvinor.longwoodbe.service.IOService;
import com.syvinor.longwoodbe.service.ImageService;
import com.syvinor.longwoodbe.service.RectService;
import com.syvinor.longwoodbe.service.TaskService;
import com.syvinor.longwoodbe.utility.HelperClass;
import com.opencsv.CSVWriter;
import com.opencsv.bean.ColumnPositionMappingStrategy;
import com.opencsv.bean.StatefulBeanToCsv;
import com.opencsv.bean.StatefulBeanToCsvBuilder;
import com.opencsv.exceptions.CsvDataTypeMismatchException;
import com.opencsv.exceptions.CsvRequiredFieldEmptyException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class IOServiceImpl implements IOService {
    /**
     * The same property as the constructor's imageStoragePath, kept as a string so it can be
     * joined with "/" into paths.
     */
    @Value("${app.storagePath}")
	String rootDir;
    /**
     * Base directory; each export creates a new subdirectory under it.
     */
    @Value("${app.csvPath}")
	String csvPath;
	/**
	 * Path form of the storage root; create, rename and exists checks resolve relative paths
	 * against it.
	 */
	private Path rootLocation;
    private final ImageService imageService;
    private final TaskService taskService;
    private final DotService dotService;
    private final FileNodeRepository fileNodeRepository;
    private final RectService rectService;
    private final ImageRepository imageRepository;
	private final HelperClass helperClass;

	@Autowired
    public IOServiceImpl(ImageService imageService, TaskService taskService, DotService dotService, RectService rectService, FileNodeRepository fileNodeRepository, ImageRepository imageRepository, @Value("${app.storagePath}") String imageStoragePath, HelperClass helperClass) {
	    this.imageService = imageService;
	    this.taskService = taskService;
	    this.dotService = dotService;
	    this.rectService = rectService;
        this.fileNodeRepository = fileNodeRepository;
        this.imageRepository = imageRepository;
        rootLocation = Paths.get(imageStoragePath);
		this.helperClass = helperClass;
    }

    @Override
    public void exportAssignment(Assignment assignment) throws IOException, CsvDataTypeMismatchException, CsvRequiredFieldEmptyException {
        // Items come back sorted and with folderPath set, and the CSV keeps that image order.
        List<ImageItem> imageItemList = imageService.getPickedImageItemListByAssignment(assignment);
        List<DotCsv> dotCsvList = new ArrayList<>();
        for (ImageItem imageItem : imageItemList) {
            Task task = taskService.getTaskById(imageItem.getSelectedTaskId());
            List<Dot> dotList = dotService.getDotListByTask(task);
            List<Rect> rectList = rectService.getRectListByTask(task);
            List<DotCsv> dotCsvList1 = new ArrayList<>();
            for (Dot dot : dotList) {
                // A dot row leaves the four rectangle columns at 0, uses a fixed radius of 2 and
                // puts the dot's tag in the class column.
                DotCsv dotCsv = new DotCsv(dot.getOffsetX(), dot.getOffsetY(), 0, 0, 0, 0, 2, dot.getTag(),imageItem.getImage().getFileName(), imageItem.getImage().getId(), imageItem.getImage().getDicomFileName(), task.getUser().getUsername(), task.getUser().getHospital().getName(), dot.getSn());
                dotCsvList1.add(dotCsv);
            }
            for (Rect rect : rectList) {
                // A rectangle row sets the dot centre to 0,0, radius 0 and class "n/a", so a
                // reader can tell the two row kinds apart by radius.
                DotCsv rectCsv = new DotCsv(0, 0, rect.getOffsetX(), rect.getOffsetY(), rect.getOffsetWidth(), rect.getOffsetHeight(), 0, "n/a", imageItem.getImage().getFileName(), imageItem.getImage().getId(), imageItem.getImage().getDicomFileName(), task.getUser().getUsername(), task.getUser().getHospital().getName(), 0);
                dotCsvList1.add(rectCsv);
            }
            // Sorting uses DotCsv's natural order within one image only, and concat then appends
            // those rows after all earlier images' rows.
            Collections.sort(dotCsvList1);
            dotCsvList = Stream.concat(dotCsvList.stream(), dotCsvList1.stream()).collect(Collectors.toList());
        }
        // pick a directory name that does not exist yet, then create it
        Date date= new Date();
        String DATE_FORMAT = "MMddyyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        // With an assignment named "Liver", the first choice is "Liver_" plus the MMddyyyy date;
        // if that exists, "Liver_<date>_1", then "_2" and so on are tried until one is free.
        File path = new File(csvPath + "/" + assignment.getName() + "_" + sdf.format(date));
        int index = 0;
        while (path.exists()) {
            index++;
            path = new File(csvPath + "/" + assignment.getName() + "_" + sdf.format(date) + "_" + index);
        }
        // mkdirs also creates csvPath itself if it is missing.
        new File(path.toURI()).mkdirs();
        writeToFile(dotCsvList, path + "/" + assignment.getName() + ".csv");
    }

    /**
     * Writes the file in two passes: a header-only pass that creates or truncates it, then an
     * append pass for the bean rows.
     */
    private void writeToFile(List<DotCsv> dotCsvList, String path) throws IOException, CsvDataTypeMismatchException, CsvRequiredFieldEmptyException {
        // This writer and the CSVWriter are closed before the second writer opens the same file,
        // so the header is flushed first.
        try (Writer writer = Files.newBufferedWriter(Paths.get(path))){
            try (CSVWriter csvWriter = new CSVWriter(writer,
                    CSVWriter.DEFAULT_SEPARATOR,
                    CSVWriter.NO_QUOTE_CHARACTER, CSVWriter.DEFAULT_ESCAPE_CHARACTER, CSVWriter.DEFAULT_LINE_END)){
                // Thirteen columns, with the header names listed in the same order as the
                // properties mapped at 125.
                String[] headerRecord = {"dcenterx", "dcentery", "rectX", "rectY", "rectWidth", "rectHeight", "radius", "class", "image_name", "image_id", "dicom_name", "reviewer", "hospital"};
                csvWriter.writeNext(headerRecord);
            }
        }

        // the rows follow the header above, in its column order, with no header of their own
        ColumnPositionMappingStrategy<DotCsv> mappingStrategy = new ColumnPositionMappingStrategy<>();
        mappingStrategy.setType(DotCsv.class);
        // Mapping is by position, so for example offsetX goes under the "rectX" header and
        // classInfo under "class"; reordering either list shifts the columns.
        mappingStrategy.setColumnMapping("dcenterx", "dcentery", "offsetX", "offsetY", "offsetWidth", "offsetHeight", "radius", "classInfo", "imageName", "imageId", "dicomName", "reviewer", "hospital");
        // The true flag opens the file in append mode, so the rows land after the header rather
        // than replacing it.
        Writer csvFileWriter = new FileWriter(path, true);
        StatefulBeanToCsv sbc = new StatefulBeanToCsvBuilder(csvFileWriter)
                .withMappingStrategy(mappingStrategy)
                .withSeparator(CSVWriter.DEFAULT_SEPARATOR)
                .withQuotechar(CSVWriter.NO_QUOTE_CHARACTER)
                .build();
        sbc.write(dotCsvList);
        csvFileWriter.close();

    }

    @Override
    public TreeModel scanFolder() {
	    // Ids are handed out in breadth-first order, so the root is 0 and its direct subfolders
	    // get the next numbers.
	    int id = 0;
	    TreeModel rootFolder = new TreeModel("ROOT", "fa-folder");
	    rootFolder.setId(id++);
	    Queue<File> queue = new LinkedList<>();
	    // Runs in parallel with queue: the TreeModel at each position belongs to the File at the
	    // same position, and both queues are polled together.
	    Queue<TreeModel> queueFolder = new LinkedList<>();
	    queue.add(new File(rootDir));
	    queueFolder.add(rootFolder);
        // breadth-first walk over the storage directory, skipping "segment" folders
        while (!queue.isEmpty()) {
            File current = queue.poll();
            TreeModel currentFolder = queueFolder.poll();
            // listFiles returns null when current is not a readable directory, and such an entry
            // simply adds no children.
            File[] listOfFilesAndDirectory = current.listFiles();
            if (listOfFilesAndDirectory != null) {
                for (File file : listOfFilesAndDirectory) {
                    // Only directories enter the tree, and a folder named exactly "segment" is
                    // dropped together with everything beneath it.
                    if (file.isDirectory() && !file.getName().equals("segment")) {
                        System.out.println(file);
                        queue.add(file);
                        TreeModel folder = new TreeModel(file.getName(), "fa-folder");
                        folder.setId(id++);
                        currentFolder.getChildren().add(folder);
                        queueFolder.add(folder);
                    }
                }
            }
        }
        System.out.println("finished");
        return rootFolder;
    }

    @Override
    public List<FileNode> getFileNodeList(String path) {
        List<FileNode> fileNodeList = new ArrayList<>();
        String dirPath = rootDir + "/" + path;
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            int folderLevel = StringUtils.countOccurrencesOf(path,"/") - 1;
            String[] strArr = path.split("/");
            String folderName = strArr[strArr.length - 1];
            FileNode folderNode = helperClass.getFolderNode(path);
            fileNodeList = folderNode.getFileNodeList();
            // Sorts the node's own list in place by FileNode's natural order before returning it.
            Collections.sort(fileNodeList);
        }
	    return fileNodeList;
    }

    @Override
    public void deleteFolder(List<Long> fileIdList) throws IOException {
        List<FileNode> folderList = new ArrayList<>();
        List<FileNode> fileList = new ArrayList<>();
	    for (Long id: fileIdList) {
            // Optional.get throws NoSuchElementException for an unknown id, which stops the loop
            // partway.
            FileNode fileNode = fileNodeRepository.findById(id).get();
            // Any type other than "folder", ignoring case, is handled as a single file.
            if (fileNode.getType().equalsIgnoreCase("folder")) {
                folderList.add(fileNode);
            }
            else {
                fileList.add(fileNode);
            }
            fileNodeRepository.delete(fileNode);
        }
        for (FileNode fileNode : folderList) {
	        String path = rootDir + "/" + helperClass.getFileRelativePath(fileNode);
            // Relative paths can end with "/", so the trailing slash is stripped before the path
            // reaches File.
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            // Deletes the whole directory tree, including files that have no record.
            FileUtils.deleteDirectory(new File(path));
        }
        for (FileNode fileNode : fileList) {
            String path = rootDir + "/" + helperClass.getFileRelativePath(fileNode);
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            File file = new File(path);
            file.delete();
        }
    }

    @Override
    public void createNewFolder(String folderPath, String folderName, String type) {
        FileNode rootNode = null;
            // The ROOT record is created only when the ROOT directory is missing, and the ROOT
            // branch at 247 depends on that record existing.
            File rootFile = new File(rootLocation.resolve("ROOT").toUri());
            if (!rootFile.exists()) {
                rootFile.mkdir();
                rootNode = new FileNode();
                rootNode.setType("folder");
                rootNode.setName("ROOT");
                rootNode.setDicomExists(false);
                fileNodeRepository.save(rootNode);
            }
        // Spaces become underscores, so "New Case" is stored as "New_Case". checkFolderPathExists
        // normalises names the same way, so both agree.
        folderName = folderName.replaceAll(" ", "_");
        Path path = rootLocation.resolve(folderPath + "/" + folderName);
        String absFolderPath = path.toString();
        File folder = new File(absFolderPath);
        // mkdir creates only the last level, so the parent directory must already exist.
        folder.mkdir();

        FileNode fileNode = new FileNode();
        fileNode.setType("folder");
        fileNode.setImageType(type);
        fileNode.setName(folderName);
        fileNode.setDicomExists(false);
        // Level is the slash count of folderPath, minus one, plus one. For "ROOT/a/" that is 2 - 1
        // + 1 = 2.
        if (!folderPath.equalsIgnoreCase("ROOT") && !folderPath.equalsIgnoreCase("ROOT/")) {
	        int folderLevel = StringUtils.countOccurrencesOf(folderPath,"/") - 1;
            FileNode parentNode = helperClass.getFolderNode(folderPath);
            fileNode.setParentNode(parentNode);
            fileNode.setImageType(type);
            fileNode.setFolderLevel(folderLevel + 1);
            fileNode = fileNodeRepository.save(fileNode);
        }
        else {
            // get(0) takes the first level-0 "ROOT" folder and throws if there is none.
            rootNode = fileNodeRepository.findByFolderLevelAndNameAndType(0, "ROOT", "folder").get(0);
            fileNode.setParentNode(rootNode);
            fileNode.setImageType(type);
            fileNode.setFolderLevel(1);
            fileNodeRepository.save(fileNode);
        }
    }

    @Override
    public boolean checkFolderPathExists(String folderPath, String folderName) {
        Path path = rootLocation.resolve(folderPath + "/" + folderName.replaceAll(" ", "_"));
        String absFolderPath = path.toString();
        File folder = new File(absFolderPath);
	    return folder.exists();
    }

    @Override
    public FileNode renameFileNode(Long fileNodeId, String newFileName) throws IOException {
        FileNode fileNode = fileNodeRepository.findById(fileNodeId).get();
	    newFileName = renameOSFile(fileNode, newFileName);
        if (fileNode.getType().equalsIgnoreCase("folder")) {
            fileNode.setName(newFileName);
        }
        else {
            Image image = fileNode.getImage();
            // For files renamed through renameOSFile the returned name already ends in ".jpg", so
            // this test matches and no second extension is added.
            if (newFileName.toLowerCase().endsWith(".jpg")) {
                fileNode.setName(newFileName);
                image.setName(newFileName);
            }
            else {
                newFileName = newFileName + ".jpg";
                fileNode.setName(newFileName);
                image.setName(newFileName);
            }
            imageRepository.save(image);
        }
        fileNode = fileNodeRepository.save(fileNode);
        return fileNode;
    }

    /**
     * Builds the old and new absolute paths, moves the new name past any existing entry, renames
     * the file or folder on disk, and returns the final name.
     */
    private String renameOSFile (FileNode fileNode, String newName) throws IOException {
        String oldFileName, newFileName;
        StringBuilder fileName = null;
        if(fileNode.getType().equalsIgnoreCase("file")) {
            String filePath = helperClass.getFileRelativePath(fileNode);
            // The file's relative path is trimmed by one trailing character and then cut at its
            // last slash, so "ROOT/a/img.jpg/" gives the folder "ROOT/a".
            filePath = filePath.substring(0, filePath.length() - 1);
            filePath = filePath.substring(0, filePath.lastIndexOf("/"));
            oldFileName = rootLocation.resolve(filePath + "/" + fileNode.getName()).toString();
            if (!newName.endsWith(".jpg")) {
                newName = newName + ".jpg";
            }
            newFileName = rootLocation.resolve(filePath + "/" + newName).toString();
            fileName = new StringBuilder(newName);
        }
        else {
            // For a folder, the parent is everything before the last slash once the trailing slash
            // is ignored, so "ROOT/a/b/" gives "ROOT/a".
            oldFileName = rootLocation.resolve(helperClass.getFileRelativePath(fileNode)).toString();
            String tempName  = helperClass.getFileRelativePath(fileNode);
            if (tempName.endsWith("/")) {
                tempName = tempName.substring(0, tempName.length() - 1);
            }
            int index = tempName.lastIndexOf('/');
            tempName = helperClass.getFileRelativePath(fileNode).substring(0, index);
            newFileName = rootLocation.resolve(tempName + "/" + newName).toString();
            fileName = new StringBuilder(newName);
        }
        File file = new File(oldFileName);
        File file2 = new File(newFileName);

        // append "_new" until the target name is free
        while (file2.exists()) {
            if (fileNode.getType().equals("file")) {
                newFileName = newFileName.substring(0, newFileName.length() - 4) + "_new.jpg";
                file2 = new File(newFileName);
                fileName = new StringBuilder(fileName.substring(0, fileName.length() - 4) + "_new.jpg");
            }
            else {
                newFileName = newFileName + "_new";
                file2 = new File(newFileName);
                fileName.append("_new");
            }
        }

        // File.renameTo reports failure only through its return value, which is turned into an
        // IOException here.
        boolean success = file.renameTo(file2);

        if (!success) {
            throw new IOException("File renaming failed!");
        }
        return fileName.toString();
    }

}
