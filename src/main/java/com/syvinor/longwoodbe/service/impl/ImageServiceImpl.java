/*
 * Finds images and image items, and stores the annotations a task makes on an image. The lists for
 * an assignment, a patient or both are sorted in place by natural order (except
 * getImageItemListByAssignment), and each entry's folderPath is set from its FileNode.
 * saveImageAnnotation replaces a task's rectangles, dots and state as a whole and then clears the
 * item's selectedTaskId. setCorrectImageItemTask sets that id, and the CSV export uses it to
 * choose which task's marks to write.
 */
package com.syvinor.longwoodbe.service.impl;

import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.Image;
import com.syvinor.longwoodbe.model.ImageItem;
import com.syvinor.longwoodbe.model.Patient;
import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.User;
import com.syvinor.longwoodbe.model.io.FileNode;
import com.syvinor.longwoodbe.model.mark.Dot;
import com.syvinor.longwoodbe.model.mark.Rect;
import com.syvinor.longwoodbe.model.mark.State;
import com.syvinor.longwoodbe.repository.AssignmentRepository;
import com.syvinor.longwoodbe.repository.DotRepository;
import com.syvinor.longwoodbe.repository.ImageItemRepository;
import com.syvinor.longwoodbe.repository.ImageRepository;
import com.syvinor.longwoodbe.repository.RectRepository;
import com.syvinor.longwoodbe.repository.StateRepository;
import com.syvinor.longwoodbe.repository.UserImageRepository;
import com.syvinor.longwoodbe.service.ImageService;
import com.syvinor.longwoodbe.service.PatientService;
import com.syvinor.longwoodbe.service.TaskService;
import com.syvinor.longwoodbe.service.UserService;
import com.syvinor.longwoodbe.utility.HelperClass;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javassist.NotFoundException;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ImageServiceImpl implements ImageService {
    private final ImageRepository imageRepository;
    private final ImageItemRepository imageItemRepository;
    private final RectRepository rectRepository;
    private final DotRepository dotRepository;
    private final StateRepository stateRepository;
    private final UserImageRepository userImageRepository;
    private final UserService userService;
    private final TaskService taskService;
    private final PatientService patientService;
    private final AssignmentRepository assignmentRepository;
	private final HelperClass helperClass;

	@Autowired
	public ImageServiceImpl(ImageRepository imageRepository, RectRepository rectRepository, DotRepository dotRepository, StateRepository stateRepository, UserImageRepository userImageRepository, UserService userService, TaskService taskService, PatientService patientService, AssignmentRepository assignmentRepository, ImageItemRepository imageItemRepository, HelperClass helperClass) {
		this.imageRepository = imageRepository;
		this.rectRepository = rectRepository;
		this.dotRepository = dotRepository;
		this.stateRepository = stateRepository;
		this.userImageRepository = userImageRepository;
		this.userService = userService;
		this.taskService = taskService;
		this.patientService = patientService;
		this.assignmentRepository = assignmentRepository;
		this.imageItemRepository = imageItemRepository;
		this.helperClass = helperClass;
	}

	@Override
	public Image getImageByName(String name) {
		return imageRepository.findByName(name);
	}

	@Override
	public List<ImageItem> getImageItemListByUsername(String username) {
		User user = userService.getUserByUsername(username);
		userImageRepository.findByUser(user);
		List<ImageItem> imageItemList = new ArrayList<>();
		List<Task> taskList = taskService.getTaskListByUser(user);
		for (Task task : taskList) {
			ImageItem imageItem = task.getImageItem();
			imageItemList.add(imageItem);
		}
		return imageItemList;
	}

	@Override
	public void saveImageAnnotation(Task task, List<ArrayList<String>> rectList, List<ArrayList<String>> dotList, int status, List<String> dotDescriptionList,
									List<String> rectDescriptionList, List<String> dotTagList) throws NotFoundException {
		// replace any existing marks and state of the task
		List<Rect> currentRectList = rectRepository.findByTask(task);
		List<Dot> currentDotList = dotRepository.findByTask(task);
		State currentState = stateRepository.findByTask(task);
		for (Rect rect : currentRectList) {
			if (rect != null) {
				rectRepository.delete(rect);
			}
		}
		for (Dot dot : currentDotList) {
			if (dot != null) {
				dotRepository.delete(dot);
			}
		}
		if(currentState != null){
			stateRepository.delete(currentState);
		}
		State state = new State();
		if(!rectList.isEmpty()) {
			for (int i = 0; i < rectList.size(); i++) {
				// Empty entries are skipped but i still advances, so descriptions stay matched by
				// position: with rectList [[], [1,2,3,4]] the saved rectangle takes description
				// index 1.
				if (!rectList.get(i).isEmpty()) {
					Rect rect = new Rect();
					rect.setOffsetX(Integer.parseInt((rectList.get(i).get(0))));
					rect.setOffsetY(Integer.parseInt(rectList.get(i).get(1)));
					rect.setOffsetWidth(Integer.parseInt(rectList.get(i).get(2)));
					rect.setOffsetHeight(Integer.parseInt(rectList.get(i).get(3)));
					rect.setTask(task);
					rect.setImageItem(task.getImageItem());
					// A description list shorter than the mark list leaves the later marks without
					// a description instead of failing.
					if (!rectDescriptionList.isEmpty() && i < rectDescriptionList.size())
						rect.setDescription(rectDescriptionList.get(i));
					rect = rectRepository.save(rect);
				}
			}
		}
		if(!dotList.isEmpty()) {
			for (int i = 0; i < dotList.size(); i++) {
				if (!dotList.get(i).isEmpty()) {
					Dot dot = new Dot();
					dot.setOffsetX(Integer.parseInt((dotList.get(i).get(0))));
					dot.setOffsetY(Integer.parseInt(dotList.get(i).get(1)));
					dot.setSn(Integer.parseInt(dotList.get(i).get(2)));
					dot.setTask(task);
					dot.setImageItem(task.getImageItem());
					if (!dotDescriptionList.isEmpty() && i < dotDescriptionList.size())
						dot.setDescription(dotDescriptionList.get(i));
					// Tags follow the same positional rule, and a dot's tag is what the CSV export
					// writes in its class column.
					if (!dotTagList.isEmpty() && i < dotTagList.size())
						dot.setTag(dotTagList.get(i));
					dot = dotRepository.save(dot);
				}
			}
		}
		// The old state was deleted above, so the task has just this one state with the new
		// status.
		state.setStatus(status);
		state.setImageItem(task.getImageItem());
		state.setTask(task);
		stateRepository.save(state);
		taskService.setTaskDescription(task.getId(), task.getDescription());
		ImageItem imageItem = task.getImageItem();
		// Clearing the selection means a later export for this item finds no selected task until
		// setCorrectImageItemTask runs again.
		imageItem.setSelectedTaskId(null);
		imageItemRepository.save(imageItem);
	}

	@Override
	public Image createNewImage(Image image) {
		image = imageRepository.save(image);
		return image;
	}

	@Override
	public Image getImageById(Long id) {
		// Optional.get throws NoSuchElementException when no image has this id.
		Image image = imageRepository.findById(id).get();
		return image;
	}

	@Override
	public ImageItem setCorrectImageItemTask(ImageItem imageItem, Task task) {
        // Records which task's marks the CSV export reads for this item.
        imageItem.setSelectedTaskId(task.getId());
        imageItem = imageItemRepository.save(imageItem);
		return imageItem;
	}

	@Override
	public List<Image> getImageListByAssignmentAndPatient(Long assignmentId, String name) {
		Assignment assignment = assignmentRepository.findById(assignmentId).get();
		// The patient is looked up by name within the assignment. Its images are those under the
		// patient's folder node, sorted, each given its relative folder path.
		Patient patient = patientService.getPatientByAssignmentAndName(assignment, name);
		Long fileNodeId = patient.getFileNodeId();
		List<Image> imageList = imageRepository.findByFolderNodeId(fileNodeId);
		Collections.sort(imageList);
		for (Image image : imageList) {
			String folderPath = helperClass.getFileRelativePath(image.getFileNode());
			image.setFolderPath(folderPath);
		}
		return imageList;
	}

	@Override
	public List<ImageItem> getImageItemListByAssignmentAndPatient(Long assignmentId, Long patientId) {
		Assignment assignment = assignmentRepository.findById(assignmentId).get();
		Patient patient = patientService.getPatientById(patientId);
		// Sorts the patient's own item list in place.
		List<ImageItem> imageItemList = patient.getImageItemList();
		Collections.sort(imageItemList);
		for (ImageItem item : imageItemList) {
			FileNode fileNode = item.getImage().getFileNode();
			String folderPath = helperClass.getFileRelativePath(fileNode);
			item.setFolderPath(folderPath);
		}
		return imageItemList;
	}

	@Override
	public List<ImageItem> getPickedImageItemListByAssignmentAndPatient(Long assignmentId, Long patientId) {
		Assignment assignment = assignmentRepository.findById(assignmentId).get();
		Patient patient = patientService.getPatientById(patientId);
		// Unlike the method above, items are filtered by both assignment and patient in the
		// repository.
		List<ImageItem> imageItemList = imageItemRepository.findByAssignmentAndPatient(assignment, patient);
		Collections.sort(imageItemList);
		for (ImageItem item : imageItemList) {
			FileNode fileNode = item.getImage().getFileNode();
			String folderPath = helperClass.getFileRelativePath(fileNode);
			item.setFolderPath(folderPath);
		}
		return imageItemList;
	}

	@Override
	public Image saveImage(Image image) {
		image = imageRepository.save(image);
		return image;
	}

	@Override
	public List<ImageItem> getPickedImageItemListByAssignment(Assignment assignment) {
		List<ImageItem> imageItemList = imageItemRepository.findByAssignment(assignment);
        Collections.sort(imageItemList);
		for (ImageItem item : imageItemList) {
			FileNode fileNode = item.getImage().getFileNode();
			String folderPath = helperClass.getFileRelativePath(fileNode);
			item.setFolderPath(folderPath);
		}
		return imageItemList;
	}

	@Override
	public void removeImage(Image image) throws IOException {
		FileNode fileNode = image.getFileNode();
		String filePath = helperClass.getFileRelativePath(fileNode);
		FileUtils.deleteDirectory(new File(filePath));
		imageRepository.delete(image);
	}

	@Override
	public List<ImageItem> getImageItemListByAssignment(Assignment assignment) {
		List<ImageItem> imageItemList = imageItemRepository.findByAssignment(assignment);
		for (ImageItem item : imageItemList) {
			FileNode fileNode = item.getImage().getFileNode();
			String folderPath = helperClass.getFileRelativePath(fileNode);
			item.setFolderPath(folderPath);
		}
		return imageItemList;
	}

    @Override
    public List<Image> getImageListByFolder(String folderName) {
		// folderName is a relative folder path that helperClass.getFolderNode resolves to a node,
		// as in IOServiceImpl.getFileNodeList.
		FileNode fileNode = helperClass.getFolderNode(folderName);
		List<Image> imageList = imageRepository.findByFileNode(fileNode);
		return imageList;
    }

}
