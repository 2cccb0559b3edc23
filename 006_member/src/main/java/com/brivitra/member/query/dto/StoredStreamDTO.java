package com.brivitra.member.query.dto;

import com.brivitra.member.dao.mapper.model.InMbrStoredStream;

/**
 * Adds no members; it exposes the InMbrStoredStream fields under a query DTO type.
 */
public class StoredStreamDTO extends InMbrStoredStream {
}
