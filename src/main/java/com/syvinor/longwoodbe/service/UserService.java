/*
 * Declares user operations: creation; lookup by email, username or id; profile and password
 * updates; and listing a hospital's users. updateUser may throw javassist's NotFoundException.
 */
package com.syvinor.longwoodbe.service;

import com.syvinor.longwoodbe.model.Hospital;
import com.syvinor.longwoodbe.model.User;

import java.util.List;

import javassist.NotFoundException;

public interface UserService {
    public User createUser(User user);

    public User getUserByEmail(String email);

    public User getUserByUsername(String username);

    public User getUserById(Long id);

    public User updateUser(User user) throws NotFoundException;

    public void updatePassword(User user, String password);

    public List<User> getUserList(Hospital hospital);
}
