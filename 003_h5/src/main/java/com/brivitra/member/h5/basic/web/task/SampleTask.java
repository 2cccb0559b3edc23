/*
 * Declares a task class holding a logger and an injected SampleService, with a no-argument
 * initProRata method whose body is empty.
 */
package com.brivitra.member.h5.basic.web.task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SampleTask {

    private static final Logger log = LoggerFactory.getLogger(SampleTask.class);
    @Autowired
    private SampleService sampleService;

    public void initProRata() {
    }

}
