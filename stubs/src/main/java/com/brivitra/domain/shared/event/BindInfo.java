package com.brivitra.domain.shared.event;

import java.io.Serializable;

/**
 * Stand-in for the maker's shared domain library (not served by any registry): carried as a field
 * of the program's gift and refund models; the program reads none of its members, so it has none.
 */
public class BindInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
