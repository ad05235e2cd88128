/*
 * Spring service for user accounts, built on the user and role repositories. createUser and
 * updatePassword both hash the password with SecurityUtility's encoder before saving. updateUser
 * finds the stored account by username and copies only the name and email fields onto it. The
 * remaining lookups pass straight through to repository queries.
 */
package com.syvinor.longwoodbe.service.impl;

import com.syvinor.longwoodbe.model.Hospital;
import com.syvinor.longwoodbe.model.User;
import com.syvinor.longwoodbe.model.UserRole;
import com.syvinor.longwoodbe.repository.RoleRepository;
import com.syvinor.longwoodbe.repository.UserRepository;
import com.syvinor.longwoodbe.service.UserService;
import com.syvinor.longwoodbe.utility.SecurityUtility;

import java.util.List;

import javassist.NotFoundException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl implements UserService {

    private final UserRepository userRepository;
    private final RoleRepository roleRepository;

    @Autowired
    public UserServiceImpl(UserRepository userRepository, RoleRepository roleRepository) {
        this.userRepository = userRepository;
        this.roleRepository = roleRepository;
    }

    @Override
    public User createUser(User user) {
        // If the username already exists, the stored user is returned unchanged and the incoming
        // password, roles and other fields are dropped.
        User localUser = userRepository.findByUsername(user.getUsername());
        if (localUser != null) {
            return localUser;
        }
        // Each role is saved before the user, so every UserRole points at a persisted Role when
        // the user is written; a user with no roles skips the loop.
        for (UserRole userRole : user.getUserRoles()) {
            roleRepository.save(userRole.getRole());
        }
        // The hash is written into the passed-in object, so after this call it no longer holds the
        // plain password.
        user.setPassword(SecurityUtility.passwordEncoder().encode(user.getPassword()));
        return userRepository.save(user);
    }

    @Override
    public User getUserByEmail(String email) {
        return userRepository.findByEmail(email);
    }

    @Override
    public User getUserByUsername(String username) {
        return userRepository.findByUsername(username);
    }

    @Override
    public User getUserById(Long id) {
        // Optional.get throws NoSuchElementException when no user has this id.
        return userRepository.findById(id).get();
    }

    @Override
    public User updateUser(User user) throws NotFoundException {
        // The account is chosen by username, not by the argument's id.
        User localUser = userRepository.findByUsername(user.getUsername());
        if (localUser == null) {
            throw new NotFoundException("User " + user.getUsername() + " not found");
        }
        // Only first name, last name and email are copied; the stored password, roles and username
        // are left as they are.
        localUser.setFirstName(user.getFirstName());
        localUser.setLastName(user.getLastName());
        localUser.setEmail(user.getEmail());
        return userRepository.save(localUser);
    }

    @Override
    public void updatePassword(User user, String password) {
        // Saves the given object as it stands, so any other changes made to it are persisted as
        // well; pass the loaded account.
        user.setPassword(SecurityUtility.passwordEncoder().encode(password));
        userRepository.save(user);
    }

    @Override
    public List<User> getUserList(Hospital hospital) {
        return userRepository.findByHospital(hospital);
    }
}
