/*
 * Static helpers that read browser request headers and judge whether the client accepts cookies.
 * acceptsCookies sends user agents that contain "MSIE" after the first character to a
 * set-and-read-back test. All other user agents go to a check for any cookie header.
 */
package com.privorix.development.utilities.browsers;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BrowserCheck {

    public static String getBrowserName(HttpServletRequest request) {
        return request.getHeader("user-agent");
    }//end getBrowserName

    public static boolean acceptsCookies(HttpServletRequest request, HttpServletResponse response) {
        String browser = BrowserCheck.getBrowserName(request);
        // A request without a user-agent header takes the header check.
        if (browser != null && browser.indexOf("MSIE") > 0) {
            return setCookieCheck(request, response);
        } else {
            return headerCookieCheck(request);
        }
    }//end acceptsCookies

    public static String getHost(HttpServletRequest request) {
        return request.getHeader("host");
    }//end getHost

    public static String language(HttpServletRequest request) {
        return request.getHeader("accept-language");
    }

    public static String connectionType(HttpServletRequest request) {
        return request.getHeader("connection");
    }//end connectionType

    public static boolean setCookieCheck(HttpServletRequest request, HttpServletResponse response) {
        System.out.println("setCookieCheck");
        // The test cookie is added to the response and lasts 360 seconds.
        Cookie cookie = new Cookie("ibcTester@ibc", "Do You accept Cookies?");
        cookie.setMaxAge(360);
        response.addCookie(cookie);

        // Only cookies the browser sent with this request are checked. The result is true only if
        // the test cookie came back from an earlier response, so a first visit gives false.
        Cookie[] jar = request.getCookies();
        boolean found = false;
        // getCookies returns null when the request has no cookies; the null test stops the loop in
        // that case.
        for (int i = 0; jar != null && i < jar.length; i++) {
            if (jar[i].getName().equals(cookie.getName())) {
                found = true;
            }
        }

        return found;
    }//end setCookieCheck

    public static boolean headerCookieCheck(HttpServletRequest request) {
        System.out.println("headerCookieCheck");

        // Any cookie header at all counts, not only the test cookie.
        if (request.getHeader("cookie") != null) {
            return true;
        } else {
            return false;
        }
    }//end headerCookieCheck
}//end BrowserCheck
