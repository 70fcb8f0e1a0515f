/*
 * Checks a Base64 authority token with a remote logon authority through an HTTP HEAD request, and
 * can store the public id it returns in the session. The setters set the authority URL, logon page
 * and return path. validateToken decodes a "requester|token" pair, re-encodes the token part and
 * sends both parts as request headers. validateWithList runs that check first and, only if it
 * passes, decrypts the token part with a lazily created DESede pack. Debug output goes to standard
 * out only when the debug flag is set.
 */
package com.privorix.development.utilities.beans;

import com.privorix.development.encryption.EncryptionPack;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpSession;
import javax.xml.bind.DatatypeConverter;

/**
 * <p>
 * Utility to validate authority token </p>
 *
 *
 */
public class AuthorityTokenManager implements Serializable {

    private String logonPage;
    private String returnPath;
    /**
     * Must be set before validateToken is called. Any failure to build or open this URL is caught
     * and ends in a null result.
     */
    private String logonAuthorityURL;
    private boolean debug = false;
    /**
     * Created by getEncryptionPack on its first call and reused after that.
     */
    private EncryptionPack enc_pack;

    public AuthorityTokenManager() {
    }  // end constructor

    /**
     * <p>
     * Gets logon page</p>
     *
     * @return <p>
     * String location of logon page</p>
     */
    public String getLogonPage() {
        // The default page is returned only while logonPage is null. Any non-null value given to
        // the setter comes back unchanged.
        return null != logonPage ? logonPage : "admin/login.jsp";
    }  // end getLogonPage

    /**
     * <p>
     * Sets location of logon page</p>
     *
     * @param logonPage <p>
     * String location of logon page</p>
     */
    public void setLogonPage(String logonPage) {
        this.logonPage = logonPage;
    }  // end setLogonPage

    /**
     * <p>
     * Gets return page, where user should be routed to following
     * authentication</p>
     *
     * @return <p>
     * String location of next page</p>
     */
    public String getReturnPath() {
        return returnPath;
    }  // end getReturnPath

    /**
     * <p>
     * Sets location of return page, where user should be routed to following
     * authentication</p>
     *
     * @param returnPath <p>
     * String location of next page</p>
     */
    public void setReturnPath(String returnPath) {
        this.returnPath = returnPath;
    }  // end setReturnPath

    /**
     * <p>
     * Gets URL for logon authority, the service that validates the token.</p>
     *
     * @return <p>
     * String URL.</p>
     */
    public String getLogonAuthorityURL() {
        return logonAuthorityURL;
    }  // end getLogonAuthorityURL

    /**
     * <p>
     * Sets URL for logon authority, the service that validates the token.</p>
     *
     * @param logonAuthorityURL <p>
     * String URL.</p>
     */
    public void setLogonAuthorityURL(String logonAuthorityURL) {
        this.logonAuthorityURL = logonAuthorityURL;
    }  // end setLogonAuthorityURL

    /**
     * <p>
     * Determines whether the class is in debug mode. This affects the print
     * statements selected during processing.</p>
     *
     * @return <p>
     * boolean indicating whether the class is in debug mode.</p>
     */
    public boolean isDebug() {
        return debug;
    }  // end isDebug

    /**
     * <p>
     * Sets the debug mode indicating whether the user want to see the print
     * statement during processing.</p>
     *
     * @param debug <p>
     * boolean for setting debug mode</p>
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }  // end setDebug

    /**
     * <p>
     * Converts the passed token into an appropriate form for the query string
     * containing the user's authority.</p>
     *
     * @param token <p>
     * String token representing user and authority.</p>
     *
     * @return <p>
     * String with appropriately formatted token.</p>
     */
    public String getAuthorityTokenAsParameter(String token) {
        // For example, token "abc" gives "auth=abc". A null token gives an empty string, so
        // callers can append the result without checking it.
        return null != token
                ? String.format("auth=%s", token)
                : "";
    }  // end getAuthorityTokenAsParameter

    /**
     * <p>
     * Wraps the single-token validation. The token needs to have user
     * identification included.</p>
     *
     * @param b64token <p>
     * String token, Base64 encoded.</p>
     * @param session <p>
     * HttpSession</p>
     *
     * @return <p>
     * String representing the admin user id.</p>
     *
     * @throws Exception <p>
     * General Exception</p>
     *
     */
    public String validateToken(String b64token, HttpSession session)
            throws Exception {
        // Passes a null requester and false, so b64token must be the encoded "requester|token"
        // form and the requester is read from it.
        return validateToken(b64token, session, null, false);
    }  // end validateToken

    /**
     * <p>
     * Validates user identification token. Need user ID and requesting entity
     * passed to validate outside the Token ownership.</p>
     *
     * @param b64token <p>
     * String token. It contains user ID and a security token.</p>
     * @param session <p>
     * HttpSession. Pass when need to check on the user in subsequent pages.</p>
     * @param requesting_entity <p>
     * String representing the user ID for external calls.</p>
     * @param pass_unencoded <p>
     * boolean indicating whether this is the token encoded.</p>
     *
     * @return <p>
     * String representing the admin user id.</p>
     *
     * @throws Exception <p>
     * General Exception</p>
     *
     */
    public String validateToken(String b64token,
            HttpSession session,
            String requesting_entity,
            boolean pass_unencoded) throws Exception {
        if (isDebug()) {
            System.out.println(String.format("LA: %s, RP: %s, RE: %s", getLogonAuthorityURL(), getReturnPath(), requesting_entity));
        }
        // A null token returns null at once: no request is made and the session is not touched.
        if (null == b64token) {
            return b64token;
        }
        // Stays at its initial value in pass-through mode, because b64token is then sent as it is.
        String encoded_token = "";
        String requested_by;
        if (pass_unencoded) {
            // In pass-through mode the requester comes from the caller and the token is not
            // parsed.
            requested_by = requesting_entity;
        } else {
            try {
                if (isDebug()) {
                    System.out.println("Parsing token.");
                }
                String dec = new String(DatatypeConverter.parseBase64Binary(b64token), "UTF-8");
                // The limit -1 keeps trailing empty fields. For example, the decoded text
                // "u42|tok" gives requested_by "u42" and token "tok". Text with no "|" throws
                // ArrayIndexOutOfBoundsException, which the catch below turns into null.
                String[] dec_arr = dec.split("\\|", -1);
                String token = dec_arr[1];
                requested_by = dec_arr[0];
                // Only the token part is re-encoded for the IBCToken header. The requester travels
                // in its own header.
                encoded_token = DatatypeConverter.printBase64Binary(token.getBytes());
                if (isDebug()) {
                    System.out.printf("Validate token for %s", requested_by);
                }
            } catch (Exception l) {
                System.out.println("Could not parse token.");
                l.printStackTrace(System.out);
                // A parse failure returns before any connection is opened.
                return null;
            }
        }
        HttpURLConnection connection = null;
        // Stays 0 when no response arrives, and the debug line in the finally block prints that
        // value.
        int code = 0;
        String id = "";
        try {
            URL serverAddress = new URL(getLogonAuthorityURL());

            connection = (HttpURLConnection) serverAddress.openConnection();
            // HEAD is used because only the status code and headers are needed. No response body
            // is read.
            connection.setRequestMethod("HEAD");
            connection.setRequestProperty("IBCToken", pass_unencoded ? b64token : encoded_token);
            connection.setRequestProperty("IBCRequestor", requested_by);

            // This call sends the request and blocks until the status is known.
            code = connection.getResponseCode();

            // Only 200 counts as valid. Any other status is turned into an exception so that the
            // single catch below handles every failure.
            if (HttpURLConnection.HTTP_OK == code) {
                // If the PublicID header is absent this returns null, so validation yields null
                // and the session is left unchanged.
                id = connection.getHeaderField("PublicID");
                if (isDebug()) {
                    System.out.println(String.format("Public id is %s", id));
                }
                connection.disconnect();
            } else {
                throw new Exception("Not valid");
            }
        } catch (Exception n) {
            // A bad URL, an I/O error and a non-200 status all end here as null, so callers cannot
            // tell these cases apart.
            id = null;
        } finally {
            if (isDebug()) {
                System.out.println(String.format("Token validated with response code is %d", code));
            }
            // The session is optional; without one the id is only returned.
            if (null != id && null != session) {
                if (isDebug()) {
                    System.out.println("Set ID in session and as the object resource");
                }
                // Each successful validation overwrites any earlier authResource value.
                session.setAttribute("authResource", id);
            }
        }
        return id;
    }  // end validateToken

    /**
     * <p>
     * Validates authority token by list. Need user ID and list ID passed to
     * validate outside the Token ownership.</p>
     *
     * @param b64token <p>
     * String token, Base64 encoded.</p>
     * @param session <p>
     * HttpSession</p>
     * @param requesting_entity <p>
     * String representing the user ID for external calls.</p>
     * @param listId <p>
     * int selecting the key used to decrypt the token.</p>
     *
     * @return <p>
     * String of the form <em>list|id</em> taken from the decrypted token, or a
     * message starting with "Invalid".</p>
     *
     * @throws Exception <p>
     * General Exception</p>
     *
     */
    public String validateWithList(String b64token, HttpSession session, String requesting_entity, int listId)
            throws Exception {
        // Runs the remote check in encoded mode, so the requester sent is the one inside the
        // token. requesting_entity is used there only in debug output.
        String oid = validateToken(b64token, session, requesting_entity, false);
        // Null means the token could not be parsed or the remote check failed.
        if (null == oid) {
            return null;
        }
        if (oid.startsWith("Invalid")) {
            return oid;
        }
        try {
            String dec;
            String[] dec_arr;
            // The token is decoded a second time here because validateToken does not return its
            // parts.
            dec = new String(DatatypeConverter.parseBase64Binary(b64token), "UTF-8");
            dec_arr = dec.split("\\|", -1);
            String authToken = dec_arr[1];
            // "%2B" is turned back into "+" before decryption, so URL-encoded ciphertext such as
            // "ab%2Bcd" becomes "ab+cd".
            String token_decoded = getEncryptionPack(listId).decryptString(authToken.replace("%2B", "+"));
            String[] arr = token_decoded.split("\\|", -1);
            // Keeps fields 0 and 2 and strips square brackets from field 2. For example,
            // "L7|x|[99]" gives "L7|99". Fewer than three fields throws, which the catch below
            // reports.
            return String.format("%s|%s", arr[0], arr[2].replaceAll("[\\[\\]]", ""));
        } catch (Exception x) {
            // Decryption, split and index failures are returned as an "Invalid - " message instead
            // of being thrown.
            return String.format("Invalid - %s", x.getMessage());
        }
    }  // end validateWithList

    /*
     * Lazily creates the DESede pack; the key phrase is chosen by app_id.
     */
    private EncryptionPack getEncryptionPack(int app_id) throws Exception {
        // app_id indexes this array, so only 0 is in range. Any other index throws
        // ArrayIndexOutOfBoundsException, which validateWithList reports as Invalid.
        String[] PHRASES = {
            "ENCRYPTION_PASSPHRASE_PLACEHOLDER"
        };

        // The pack is built only on the first call. Later calls return the cached pack without
        // reading PHRASES.
        if (null == enc_pack) {
            enc_pack = new EncryptionPack("DESede", PHRASES[app_id]);
        }
        return enc_pack;
    }  // end getEncryptionPack

    /**
     * <p>
     * Picks the first non-null item</p>
     *
     * @param items <p>
     * String variable arguments.</p>
     *
     * @return <p>
     * String item element. It will be null if all are null</p>
     */
    public String pick(String... items) {
        // Items are checked in argument order. For example, pick(null, "a", "b") returns "a", and
        // a call with no arguments returns null.
        for (String i : items) {
            if (null != i) {
                return i;
            }
        }
        return null;
    }  // end pick
}
