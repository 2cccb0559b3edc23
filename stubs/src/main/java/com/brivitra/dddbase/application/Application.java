package com.brivitra.dddbase.application;

/**
 * Stand-in for the maker's DDD base library (not served by any registry): marks an application
 * service.
 */
public interface Application {
}
