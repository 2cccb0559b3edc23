/*
 * Two plain MVC endpoints that print a marker line to standard output and redirect the browser to
 * the bundled app page; /test2 also adds the #/login fragment.
 */
package com.brivitra.member.h5.basic.web.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class TestController {
    @RequestMapping("/test1")
    public ModelAndView test1()
    {
        System.out.println("%%%%%%%%%%%%%%%%%");
        return new ModelAndView("redirect:app/index.html");
    }

    @RequestMapping("/test2")
    public ModelAndView test2()
    {
        System.out.println("%%%%%%%%%%%%%%%%%");
        return new ModelAndView("redirect:app/index.html#/login");
    }
}
