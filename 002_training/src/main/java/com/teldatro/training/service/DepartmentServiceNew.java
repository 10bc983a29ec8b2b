/*
 * Declares a single lookup that maps an Integer id to a DepartmentNew model.
 */
package com.teldatro.training.service;

import com.teldatro.training.model.DepartmentNew;

public interface DepartmentServiceNew {

    DepartmentNew findById(Integer id);
}
