/*
 * Query-side type that inherits every field and accessor of InMbrStoredStream and adds nothing.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import com.brivitra.member.business.stored.dao.model.InMbrStoredStream;

public class StoredStreamDTO extends InMbrStoredStream {
}
