/*
 * Serves the /user endpoints for the signed-in caller: each handler takes the name from the
 * Principal, loads or checks that user through UserService, and answers with user data, a
 * password-change result, the hospital's user list or a task summary. The summary handler gathers
 * tasks from the caller's status-1 assignment items and counts the active ones into a
 * UserAssignmentItemInfo.
 */
package com.syvinor.longwoodbe.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvinor.longwoodbe.model.AssignmentItem;
import com.syvinor.longwoodbe.model.Hospital;
import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.User;
import com.syvinor.longwoodbe.model.UserAssignmentItemInfo;
import com.syvinor.longwoodbe.service.AssignmentItemService;
import com.syvinor.longwoodbe.service.TaskService;
import com.syvinor.longwoodbe.service.UserService;
import com.syvinor.longwoodbe.utility.SecurityUtility;

import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.ListUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user")
public class UserController {

    private final UserService userService;
    private final TaskService taskService;
    private final AssignmentItemService assignmentItemService;

    @Autowired
    public UserController(UserService userService, TaskService taskService, AssignmentItemService assignmentItemService){
        this.userService = userService;
        this.taskService = taskService;
        this.assignmentItemService = assignmentItemService;
    }

    /**
     * Returns whatever UserService finds for the principal's name; the other handlers resolve the
     * caller the same way rather than from a value in the request.
     */
    @RequestMapping("/getUser")
    public User getUser(Principal principal){
        String username = principal.getName();
        User user = userService.getUserByUsername(username);
        return user;
    }

    @RequestMapping("/updateUser")
    public User updateUser(Principal principal, @RequestBody User user) throws Exception {
        String username = principal.getName();
        // Guards against editing another account: the body's username must equal the authenticated
        // name, else a plain Exception aborts before anything is saved.
        if (!user.getUsername().equals(username)) throw new Exception("Inconsistent username");
        User localUser = userService.updateUser(user);
        return localUser;
    }

    @RequestMapping("/updatePassword")
    public ResponseEntity<String> updatePassword(Principal principal, @RequestBody HashMap<String, String> mapper){
        String username = principal.getName();
        User user = userService.getUserByUsername(username);
        ObjectMapper om = new ObjectMapper();
        String currentPassword = (String) om.convertValue(mapper.get("currentPassword"), Object.class);
        String newPassword = (String) om.convertValue(mapper.get("newPassword"), Object.class);
        // Compares the typed current password with the stored encoded one using the encoder from
        // SecurityUtility; only on a match is the new password handed to updatePassword and 200
        // returned, otherwise 400 comes back and the account is left as it was.
        if (SecurityUtility.passwordEncoder().matches(currentPassword, user.getPassword())) {
            userService.updatePassword(user, newPassword);
            return new ResponseEntity<>("Password updated", HttpStatus.OK);
        } else {
            return new ResponseEntity<>("Current password is incorrect", HttpStatus.BAD_REQUEST);
        }
    }

    @RequestMapping("/getUserList")
    public List<User> getUserList(Principal principal){
        User user = userService.getUserByUsername(principal.getName());
        // Scopes the list to the caller's hospital, so a user sees only users of the same
        // hospital.
        Hospital hospital = user.getHospital();
        List<User> userList = userService.getUserList(hospital);
        return userList;
    }

    @RequestMapping("/getUserAssignmentItemInfo")
    public UserAssignmentItemInfo getUserAssignmentItemInfo(Principal principal){
        User user = userService.getUserByUsername(principal.getName());
        List<Task> taskList = new ArrayList<>();
        List<Task> taskList1 = new ArrayList<>();
        int dotNew = 0;
        int dotChanged = 0;
        int dotDone = 0;
        int rectNew = 0;
        int rectChanged = 0;
        int rectDone = 0;
        // Only items with status 1 feed tasks in; ListUtils.union appends the second list to a
        // copy of the first, so a task reachable from two items is kept twice and counted twice.
        List<AssignmentItem> assignmentItemList =  assignmentItemService.getAssignmentItemListByUser(user);
        for(AssignmentItem assignmentItem : assignmentItemList){
            if(assignmentItem.getStatus()==1){
                List<Task> taskList2 = assignmentItem.getTaskList();
                taskList = (List<Task>) ListUtils.union(taskList,taskList2);
            }
        }
        // Inactive tasks are skipped; taskType 0 counts toward the dot totals and 1 toward rect,
        // and within each, taskStatus 0, 1 and 2 mean new, changed and done, while other values
        // add nothing. For example, an active task of type 1 and status 2 raises rectDone by one.
        for(Task task : taskList){
            if(task.isActive()){
                if(task.getTaskType()==0){
                    if(task.getTaskStatus()==0) dotNew ++;
                    if(task.getTaskStatus()==1) dotChanged ++;
                    if(task.getTaskStatus()==2) dotDone ++;
                }
                if(task.getTaskType()==1){
                    if(task.getTaskStatus()==0) rectNew ++;
                    if(task.getTaskStatus()==1) rectChanged ++;
                    if(task.getTaskStatus()==2) rectDone ++;
                }
                taskList1.add(task);
            }
        }
        // The six counters start at 0, so a user with no status-1 items gets all zeros.
        UserAssignmentItemInfo userAssignmentItemInfo = new UserAssignmentItemInfo();
        userAssignmentItemInfo.setDotNew(dotNew);
        userAssignmentItemInfo.setDotChanged(dotChanged);
        userAssignmentItemInfo.setDotDone(dotDone);
        userAssignmentItemInfo.setRectNew(rectNew);
        userAssignmentItemInfo.setRectChanged(rectChanged);
        userAssignmentItemInfo.setRectDone(rectDone);
        return userAssignmentItemInfo;
    }

}
