/*
 * Exercises the user endpoints and the admin assignment list against seeded data, using request
 * and JSON helpers inherited from ApiTestBase. Each test signs in as a seeded account and posts to
 * an endpoint. It then checks the status code, the JSON reply and, where it matters, the stored
 * rows through the repositories. Expected figures such as 25 users, two roles and 11 users in
 * hospital HMU2 come from that seeded data.
 */
package com.syvinor.longwoodbe;

import com.fasterxml.jackson.databind.JsonNode;
import com.syvinor.longwoodbe.model.User;
import com.syvinor.longwoodbe.repository.RoleRepository;
import com.syvinor.longwoodbe.utility.SecurityUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UserJobsTest extends ApiTestBase {

    /**
     * Injected so a test can call run() again and replay the startup seeding.
     */
    @Autowired
    SyvinorBeApplication application;
    @Autowired
    RoleRepository roleRepository;

    @Test
    void getUserAnswersTheSignedInUserWithHospitalAndRolesButNoPassword() throws Exception {
        ResponseEntity<String> response = post("Admin1", "/user/getUser", null);
        JsonNode user = json(response);
        assertEquals(200, response.getStatusCodeValue());
        assertEquals("Admin1", user.get("username").asText());
        assertEquals("HMU1", user.get("hospital").get("name").asText());
        assertEquals("ROLE_ADMIN", user.get("userRoles").get(0).get("role").get("name").asText());
        // Checks the raw body rather than JSON fields, so neither a password key nor a "$2a$" hash
        // may appear anywhere, nested objects included.
        assertFalse(response.getBody().contains("password") || response.getBody().contains("$2a$"));
        // The same user with a wrong password gets 401, so the endpoint needs valid credentials.
        assertEquals(401, call("Admin1", "wrong", HttpMethod.GET, "/user/getUser", null).getStatusCodeValue());
    }

    @Test
    void startingAgainKeepsOneRootOneRoleEachAndTheStoredUsers() throws Exception {
        // Runs seeding a second time; the counts below hold only if it skips what already exists
        // instead of adding duplicates.
        application.run();
        assertEquals(1, fileNodeRepository.findByFolderLevelAndNameAndType(0, "ROOT", "folder").size());
        assertEquals(2, roleRepository.count());
        assertEquals(0L, roleRepository.findById(0L).get().getRoleId());
        assertEquals("ROLE_USER", roleRepository.findById(1L).get().getName());
        assertEquals(25, userRepository.findAll().size());
        // vaLabel keeps a hashed password that signs in with "other-secret", so rerunning did not
        // reset it to a default.
        assertTrue(userRepository.findByUsername("vaLabel").getPassword().startsWith("$2a$"));
        assertEquals(200, call("vaLabel", "other-secret", HttpMethod.GET, "/user/getUser", null).getStatusCodeValue());
    }

    @Test
    void updateUserStoresNamesAndEmailOfTheSignedInUserOnly() throws Exception {
        JsonNode user = json(post("PParker", "/user/getUser", null));
        // Round-trips the fetched user as a map, so the update body carries every returned field
        // with only the changed ones replaced.
        Map<String, Object> body = JSON.convertValue(user, Map.class);
        body.put("firstName", "Pete");
        body.put("email", "pete@mail.example");
        JsonNode updated = json(post("PParker", "/user/updateUser", body));
        assertEquals("Pete", updated.get("firstName").asText());
        // Reading from the repository shows the change was persisted, not just echoed in the
        // reply.
        assertEquals("pete@mail.example", userRepository.findByUsername("PParker").getEmail());

        // Pointing the body at another username must fail. The 500 and JBond's unchanged first
        // name show that PParker cannot edit another user.
        body.put("username", "JBond");
        assertEquals(500, post("PParker", "/user/updateUser", body).getStatusCodeValue());
        assertEquals("James", userRepository.findByUsername("JBond").getFirstName());
    }

    @Test
    void updatePasswordNeedsTheCurrentPasswordAndThenOnlyTheNewOneSignsIn() {
        // A wrong current password is refused with 400 and a plain-text message.
        ResponseEntity<String> wrong = post("JBond", "/user/updatePassword", Map.of("currentPassword", "nope", "newPassword", "secret"));
        assertEquals(400, wrong.getStatusCodeValue());
        assertEquals("Current password is incorrect", wrong.getBody());

        ResponseEntity<String> right = post("JBond", "/user/updatePassword", Map.of("currentPassword", "password", "newPassword", "secret"));
        assertEquals(200, right.getStatusCodeValue());
        assertEquals("Password updated", right.getBody());
        // After the change the new password signs in and the old one gets 401.
        assertEquals(200, call("JBond", "secret", HttpMethod.GET, "/user/getUser", null).getStatusCodeValue());
        assertEquals(401, call("JBond", "password", HttpMethod.GET, "/user/getUser", null).getStatusCodeValue());
    }

    @Test
    void getUserListAnswersTheUsersOfTheSignedInUsersHospital() throws Exception {
        List<String> hospitals = new ArrayList<>();
        for (JsonNode user : json(post("TJefferson", "/user/getUserList", null))) {
            hospitals.add(user.get("hospital").get("name").asText());
        }
        // All 11 entries for TJefferson are from HMU2, so users of other hospitals are left out.
        assertEquals(11, hospitals.size());
        assertTrue(hospitals.stream().allMatch("HMU2"::equals));
    }

    @Test
    void getUserAssignmentItemInfoCountsActiveTasksOfAcceptedItemsByTypeAndStatus() throws Exception {
        // The dot assignment uses type 0 and the rect one type 1. Accepting one dot item gives
        // dotNew 2 while rectNew stays 0 until its item is accepted.
        long dotAssignment = readyAssignment("Info_dots", 0, "TJefferson");
        long rectAssignment = readyAssignment("Info_rects", 1, "TJefferson");
        accept("TJefferson", itemOf(dotAssignment, "TJefferson"));
        JsonNode info = json(post("TJefferson", "/user/getUserAssignmentItemInfo", null));
        assertEquals(2, info.get("dotNew").asInt());
        assertEquals(0, info.get("rectNew").asInt());

        accept("TJefferson", itemOf(rectAssignment, "TJefferson"));
        info = json(post("TJefferson", "/user/getUserAssignmentItemInfo", null));
        assertEquals(2, info.get("rectNew").asInt());
        assertEquals(0, info.get("dotDone").asInt());
    }

    @Test
    void getAllAssignmentsAnswersAnAdminsOwnAssignmentsAndRefusesLabellingUsers() throws Exception {
        long assignmentId = createAssignment("Admins_own", 0, "BFranklin");
        List<Long> ids = new ArrayList<>();
        for (JsonNode assignment : json(post("Admin1", "/assignment/getAllAssignments", null))) {
            ids.add(assignment.get("id").asLong());
        }
        assertTrue(ids.contains(assignmentId));
        // Admin2 receives an empty array, so the list is limited per admin.
        assertEquals("[]", post("Admin2", "/assignment/getAllAssignments", null).getBody());
        // BFranklin, the user given the assignment, is refused with 500 rather than an empty list.
        assertEquals(500, post("BFranklin", "/assignment/getAllAssignments", null).getStatusCodeValue());

        // A saved user with no roles also gets 500. The finally block deletes it so the stored
        // user count stays at 25.
        User roleless = new User();
        roleless.setUsername("Roleless");
        roleless.setPassword(SecurityUtility.passwordEncoder().encode("password"));
        roleless = userRepository.save(roleless);
        try {
            assertEquals(500, post("Roleless", "/assignment/getAllAssignments", null).getStatusCodeValue());
        } finally {
            userRepository.delete(roleless);
        }
    }
}
