/*
 * Spring Data CRUD store for Role keyed by Long, using only the inherited operations.
 */
package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.Role;

import org.springframework.data.repository.CrudRepository;

public interface RoleRepository extends CrudRepository<Role, Long> {
}
