/*
 * Publishes a BCrypt password encoder as a Spring bean through a static factory method, so the
 * encoder does not depend on an instance of this component.
 */
package com.syvinor.longwoodbe.utility;

import org.springframework.context.annotation.Bean;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Component;

@Component
public class SecurityUtility {

    @Bean
    public static BCryptPasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }
}
