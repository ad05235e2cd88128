/*
 * Sets up Spring Security so that every HTTP request must carry HTTP Basic credentials, which are
 * checked against users loaded through UserRepository. The filter chain bean decides which
 * requests need authentication. The UserDetailsService bean turns a stored User and its UserRole
 * links into the principal and authorities that Spring Security checks.
 */
package com.syvinor.longwoodbe.config;

import com.syvinor.longwoodbe.model.User;
import com.syvinor.longwoodbe.model.UserRole;
import com.syvinor.longwoodbe.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.web.SecurityFilterChain;

// every endpoint needs a signed-in user: HTTP Basic against the users table, passwords in BCrypt
@Configuration
public class SecurityConfig {

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        // With CSRF protection on, Spring Security would answer POST, PUT and DELETE calls that
        // carry no CSRF token with 403, even when their Basic credentials are correct.
        http.csrf().disable()
                .authorizeRequests().anyRequest().authenticated()
                .and().httpBasic();
        return http.build();
    }

    @Bean
    public UserDetailsService userDetailsService(UserRepository userRepository) {
        return username -> {
            User user = userRepository.findByUsername(username);
            // An unknown username has to end in UsernameNotFoundException, so the login fails as
            // bad credentials instead of building a principal from null.
            if (user == null) {
                throw new UsernameNotFoundException("Username not found");
            }
            List<GrantedAuthority> authorities = new ArrayList<>();
            for (UserRole userRole : user.getUserRoles()) {
                // Each role name becomes an authority exactly as stored, with no prefix added. A
                // user with no UserRole rows still authenticates, only with an empty authority
                // list. That is enough here, since requests only need to be authenticated.
                authorities.add(new SimpleGrantedAuthority(userRole.getRole().getName()));
            }
            return new org.springframework.security.core.userdetails.User(user.getUsername(), user.getPassword(), authorities);
        };
    }
}
