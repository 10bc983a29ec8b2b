/*
 * Serves GET /training/ok with a fixed {} body and touches no service or state, so it gives a
 * cheap liveness reply.
 */
package com.teldatro.training.controller.actuator;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/training")
public class OkController {

    @GetMapping("ok")
    public String ok(){
        return "{}";
    }
}
