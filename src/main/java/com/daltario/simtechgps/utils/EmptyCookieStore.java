package com.daltario.simtechgps.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * A cookie store that does not store any cookies.
 */
public class EmptyCookieStore implements CookieStore {
    @Override
    public void addCookie(Cookie cookie) {
        // Do nothing, this store doesn't save cookies.
    }

    @Override
    public List<Cookie> getCookies() {
        return new ArrayList<Cookie>();
    }

    @Override
    public boolean clearExpired(Date date) {
        return true;
    }

    @Override
    public void clear() {
        // Do nothing
    }
}
