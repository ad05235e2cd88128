/*
 * Spring Data CRUD store for User keyed by Long, with every method run inside a transaction
 * through the interface-level @Transactional.
 */
package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.Hospital;
import com.syvinor.longwoodbe.model.User;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.repository.CrudRepository;

@Transactional
public interface UserRepository extends CrudRepository<User, Long> {

    User findByEmail(String email);

    User findByUsername(String username);

    /**
     * Overridden so findAll returns a List instead of the inherited Iterable, letting callers
     * index and size it directly.
     */
    @Override
    List<User> findAll();

    List<User> findByHospital(Hospital hospital);
}
