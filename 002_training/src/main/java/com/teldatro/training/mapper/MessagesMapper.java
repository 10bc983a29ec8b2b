/*
 * Registers a repository interface that declares no methods and extends nothing.
 */
package com.teldatro.training.mapper;

import org.springframework.stereotype.Repository;

@Repository
public interface MessagesMapper {
}
