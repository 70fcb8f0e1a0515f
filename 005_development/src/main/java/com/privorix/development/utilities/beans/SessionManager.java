/*
 * Wraps an HttpSession given through setSession and checks attributes in it. Every access goes
 * through getSession, which throws until a session has been set.
 */
package com.privorix.development.utilities.beans;

import java.io.Serializable;

import javax.servlet.http.HttpSession;

public class SessionManager implements Serializable {

    private HttpSession session;

    public SessionManager() {
    }//end constructor

    public boolean validateSession(String valueToRequest) throws Exception {

        String temp = null;

        // An attribute under this name that is not a String throws ClassCastException instead of
        // giving false.
        temp = (String) getSession().getAttribute(valueToRequest);

        if (temp != null) {
            return true;
        }

        return false;
    }//end validateSession

    public void setSession(HttpSession session) {
        this.session = session;
    }//end setSession

    public HttpSession getSession() throws Exception {
        if (session == null) {
            throw new Exception("Session Not Set @ Session Manager");
        }
        return session;
    }//end getSession

    public void setMaximumInactiveTime(int time)
            throws Exception {
        // Under the servlet API the time is in seconds, and zero or a negative value means the
        // session never times out.
        this.getSession().setMaxInactiveInterval(time);
    }//end setMaximumInactiveTime
}//end SessionManager
