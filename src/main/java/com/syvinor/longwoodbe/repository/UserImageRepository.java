/*
 * Spring Data CRUD store for UserImage keyed by Long, plus a query listing one user's images.
 */
package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.User;
import com.syvinor.longwoodbe.model.UserImage;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface UserImageRepository extends CrudRepository<UserImage, Long> {
    List<UserImage> findByUser(User user);
}
