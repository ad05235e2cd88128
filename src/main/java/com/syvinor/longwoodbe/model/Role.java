/*
 * JPA entity for a named role whose id is assigned by the caller, not generated. A Role must
 * therefore be given its roleId before it is persisted.
 */
package com.syvinor.longwoodbe.model;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Role {

    @Id
    private Long roleId;

    private String name;

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
