/*
 * Turns a posted login into a Spring Security authentication. authenticate decrypts the account
 * and password, has the core services verify them, and wraps the returned User in an authenticated
 * token with a fixed role. supports tells the provider manager which requests this provider
 * handles.
 */
package com.ixleria.server.security;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.EncryptionHelper;
import com.ixleria.core.user.User;

import org.springframework.security.Authentication;
import org.springframework.security.AuthenticationException;
import org.springframework.security.BadCredentialsException;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.providers.AuthenticationProvider;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;

/**
 * Signs a user in: LoginPage posts j_username and j_password encrypted with
 * EncryptionHelper.quickEncrypt, so they are read back here and checked by the core services.
 * The signed-in User, with its permissions, becomes the principal.
 */
public class CoreAuthenticationProvider implements AuthenticationProvider
{
    public Authentication authenticate(Authentication authentication) throws AuthenticationException
    {
        String account;
        String password;
        try
        {
            // The posted name and credentials are still encrypted, so both are decrypted before
            // the core services see them.
            account = EncryptionHelper.quickDecrypt(authentication.getName());
            password = EncryptionHelper.quickDecrypt(String.valueOf(authentication.getCredentials()));
        }
        catch (Exception e)
        {
            // Any exception while decrypting either field becomes bad credentials, with the
            // original exception kept as the cause.
            throw new BadCredentialsException("Enter your user name and password.", e);
        }
        User user = CoreRestClient.getInstance().authenticate(account, password);
        // The three-argument constructor marks the token authenticated. The credentials are null
        // so the password is not held in the session, and every user gets the single role
        // ROLE_USER.
        return new UsernamePasswordAuthenticationToken(user, null,
            new GrantedAuthority[] { new GrantedAuthorityImpl("ROLE_USER") });
    }

    @SuppressWarnings("rawtypes")
    public boolean supports(Class authentication)
    {
        // Only UsernamePasswordAuthenticationToken and its subclasses are passed to authenticate.
        return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
    }
}
