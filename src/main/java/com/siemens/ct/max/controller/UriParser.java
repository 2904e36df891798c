/*
 * Splits a URI into scheme, authority, path segments, query and fragment with a character-driven
 * state machine, and resolves references against it. The public constructor parses the base in
 * index-only mode, recording where each part starts and ends; resolve parses the reference with a
 * second, private instance that also saves each part as a string, then fills missing parts from
 * the base's indices and merges the paths segment by segment. A reference with its own scheme, or
 * one that is only a fragment, skips the merge. toString joins the parts again, and any exception
 * while scanning becomes MaxException 210.
 */
package com.siemens.ct.max.controller;

import com.siemens.ct.max.MaxException;

import java.util.Enumeration;
import java.util.Stack;

// URI parser with support for resolving relative URIs against this URI
public class UriParser {
    public static final int
     HTTP_LENGTH = "http".length();

    // URI types
    static final int
     URI_TYPE_ERROR     = 0,
     URI_TYPE_ABSOLUTE  = 1,
     URI_TYPE_RELATIVE  = 2,
     URI_TYPE_FRAGMENT = 3;

    // Parsing states
    private static final int
     S_START     = 0,
     S_SCHEME    = 1,
     S_AUTHORITY = 2,
     S_PATH      = 4,
     S_QUERY     = 5,
     S_ERROR     = 10,
     S_COMPLETED = 10;

    /**
     * Text being parsed; every index field below refers into it.
     */
    private String uri;
    /**
     * Cached result of getBaseUri.
     */
    private String baseUri;
    /**
     * scheme, path, segment, query, fragment and authority strings are filled only when parsing
     * with saveString true, as for references inside resolve; a base keeps them null and is
     * described by the index fields.
     */
    private String scheme;
    private String path;
    private String segment;
    private String query;
    private String fragment;
    private String authority;
    private Stack segments;
    /**
     * Stays ERROR (0) until a scheme colon, a leading '/' or, for references, a leading '#' sets
     * it; a plain reference such as c.xml keeps 0.
     */
    private int type;
    private char current;
    private char[] chars;
    /**
     * Character being scanned; set to length on the last character so closing substrings include
     * it.
     */
    private int pos = 0;
    /**
     * Beginning of the component being scanned; moved past each delimiter as it is consumed.
     */
    private int start = 0;
    /**
     * Index fields stay -1 while the part is absent; resolve checks them before cutting base parts
     * out of uri.
     */
    private int colonIndex = -1;
    private int authorityStart = -1;
    private int authorityEnd = -1;
    private int pathStart = 0;
    private int pathEnd = -1;
    /**
     * Index of the '/' that opened the previous segment, or -1 before the first one.
     */
    private int segmentStart = -1;
    private int queryStart = -1;
    private int queryEnd = -1;
    private int fragmentStart = -1;
    private int state = S_START;
    private int length = -1;
    /**
     * Built once by toString and reused, so field changes after the first call are not reflected.
     */
    private StringBuffer cachedString;

    /**
     * With resolve false the text stays unparsed so resolve can parse it with saveString true.
     */
    private UriParser(String uri, boolean resolve) throws MaxException {
        if (uri == null) {
            throw new MaxException(210);
        }
        this.uri = uri;
        type = URI_TYPE_ERROR;
        if (resolve) {
            parse(false);
        }
    }

    public UriParser(String uri) throws MaxException {
        this(uri, true);
    }

    /**
     * Reacts only to ':', '/', '?' and '#', the meaning depending on state; other characters just
     * advance pos. The loop stops when state reaches 10, the value of both S_ERROR and
     * S_COMPLETED, so a fragment, always last, ends the scan too. Returns the detected type.
     */
    private int parse(boolean relative) throws MaxException {
        try {
            chars = uri.toCharArray();
            length = chars.length;
            segments = new Stack();
            if (length > 0) {
                while (state < S_ERROR) {
                    current = chars[pos];

                    switch (current) {
                        case ':':
                            switch (state) {
                                case S_START:
                                    // With relative true an absolute reference returns here;
                                    // resolve hands it back unchanged, so nothing after the colon
                                    // is parsed.
                                    parseScheme(relative);
                                    type = URI_TYPE_ABSOLUTE;
                                    if (relative) {
                                        return type;
                                    }
                                    break;
                                // A colon inside the authority, such as a port, stays part of it.
                                case S_AUTHORITY:
                                    break;
                                // Colons in a path or query reach error, which does nothing, so
                                // scanning goes on.
                                default:
                                    error("scheme");
                            }
       break;
                        case '/':
                            switch (state) {
                                case S_START:
                                    // Two slashes open an authority; pos skips the second so the
                                    // authority starts right after it. A reference starting with
                                    // them, such as "//host/a", is typed relative too and keeps its
                                    // own authority and path.
                                    if (pos < length-1 &&
                                        chars[pos+1] == '/') {
                                        if (pos == 0) {
                                            type = URI_TYPE_RELATIVE;
                                        }
                                        pos++;
                                        startAuthority();
                                    } else {
                                        if (pos == 0) {
                                            type = URI_TYPE_RELATIVE;
                                        }
                                        pushSegment();
                                    }
                                    break;
                                // After a scheme, "//" starts an authority; a single '/' starts
                                // the path at this slash, as in file:/a.
                                case S_SCHEME:
                                    if (pos < length-1 &&
                                        chars[pos+1] == '/') {
                                        pos++;
                                        startAuthority();
                                    } else {
                                        beginPath();
                                    }
                                    break;
                                // The slash ending the authority also begins the path, since
                                // parseAuthority leaves start on it.
                                case S_AUTHORITY:
                                    parseAuthority(relative);
                                    state = S_PATH;
                                    break;
                                // Inside the path each '/' closes the previous segment.
                                case S_PATH:
                                    pushSegment();
                                    break;
                                default:
                                    error("path");
                            }
       break;
                        case '?':
                            switch (state) {
                                case S_START:
                                    // A '?' at position 0 has no path before it; otherwise the
                                    // text so far becomes the last segment and the path.
                                    if (pos > 0) {
                                        pushSegment();
                                        parsePath(relative);
                                    }
                                    startQuery();
                                    break;
                                case S_AUTHORITY:
                                    parseAuthority(relative);
                                    startQuery();
                                    break;
                                // The '?' closes the last segment and the path, and the query
                                // starts after it.
                                case S_PATH:
                                    pushSegment();
                                    parsePath(relative);
                                    startQuery();
                                    break;
                                default:
                                    error("query");
                            }
       break;
                        case '#':
                            switch (state) {
                                case S_START:
                                    if (pos > 0) {
                                        pushSegment();
                                        parsePath(relative);
                                    }
                                    parseFragment(relative);
                                    // Only a reference consisting of a fragment alone is typed
                                    // FRAGMENT; resolve then just appends it.
                                    if (pos == 0 && relative) {
                                        type = URI_TYPE_FRAGMENT;
                                    }
                                    break;
                                case S_SCHEME:
                                    start = pos+3;
                                    parseFragment(relative);
                                    break;
                                case S_AUTHORITY:
                                    parseAuthority(relative);
                                    // Moves start past the '#' so the fragment begins after it.
                                    start++;
                                    parseFragment(relative);
                                    break;
                                case S_PATH:
                                    pushSegment();
                                    parsePath(relative);
                                    parseFragment(relative);
                                    break;
                                // A query ends at '#'.
                                case S_QUERY:
                                    parseQuery(relative);
                                    parseFragment(relative);
                                    break;
                                default:
                                    error("fragment");
                            }
       break;
                    }
                    // On the last character pos is bumped to length so the closing substring takes
                    // the final character, then the part still open in state is finished. E.g.
                    // "c.xml" ends in S_START, giving segment and path "c.xml".
                    if (pos < length-1) {
                        pos++;
                    } else {
                        switch (state) {
                            case S_START:
                                pos++;
                                pushSegment();
                                parsePath(relative);
                                break;
                            case S_SCHEME:
                            case S_COMPLETED:
                                break;
                            case S_AUTHORITY:
                                pos++;
                                parseAuthority(relative);
                                break;
                            case S_PATH:
                                pos++;
                                pushSegment();
                                parsePath(relative);
                                break;
                            case S_QUERY:
                                pos++;
                                parseQuery(relative);
                                break;
                            default:
                                error("end of URI");
                        }
                        // Marks the scan done whatever state finished it.
                        state = S_COMPLETED;
                    }
                }
            }
            return type;
        } catch (Exception ex) {
            // Out-of-range indices or other runtime errors are reported as MaxException 210 with
            // the text.
            throw new MaxException(210, uri);
        }
    }

    /**
     * Records the colon; the scheme is the text before it. start moves past it only when more
     * characters follow.
     */
    private void parseScheme(boolean saveString) {
        colonIndex = pos;
        if (saveString) {
            scheme = uri.substring(0, colonIndex);
        }
        if (pos < length-1) {
            start = pos+1;
        }
        state = S_SCHEME;
    }

    /**
     * Called with pos on the second '/', so the authority begins right after it.
     */
    private void startAuthority() {
        start = pos+1;
        state = S_AUTHORITY;
    }

    /**
     * The authority ends at pos, the delimiter; start stays on that delimiter so a following path
     * begins with '/'.
     */
    private void parseAuthority(boolean saveString) {
        authorityStart = start;
        authorityEnd = pos;
        if (saveString) {
            authority = uri.substring(authorityStart, authorityEnd);
        }
        start = pos;
    }

    private void beginPath() {
        start = pos;
        state = S_PATH;
    }

    /**
     * A segment runs from the previous segment's '/', or from start for the first one, up to pos,
     * and the current '/' becomes the next segment's start. Example: "../c.xml" yields ".." then
     * "/c.xml".
     */
    private void pushSegment() {
        if (segmentStart == -1) {
            segment = uri.substring(start, pos);
        } else {
            segment = uri.substring(segmentStart, pos);
        }
        if (segment.length() > 0) {
            segments.push(segment);
        }
        segmentStart = pos;
        state = S_PATH;
    }

    /**
     * The path spans from start to pos, across all segments pushed so far.
     */
    private void parsePath(boolean saveString) {
        pathStart = start;
        pathEnd = pos;
        if (saveString) {
            path = uri.substring(pathStart, pathEnd);
        }
        if (pos < length-1) {
            start = pos+1;
        }
    }

    /**
     * The query starts after '?' only when characters follow it.
     */
    private void startQuery() {
        if (pos < length-1) {
            start = pos+1;
        }
        state = S_QUERY;
    }

    private void parseQuery(boolean saveString) {
        queryStart = start;
        queryEnd = pos;
        if (saveString) {
            query = uri.substring(queryStart, queryEnd);
        }
        if (pos < length-1) {
            start = pos+1;
        }
    }

    /**
     * The fragment runs to the end of the text, so parsing stops here; with start at 0, as for a
     * leading '#', the saved fragment keeps the '#'.
     */
    private void parseFragment(boolean saveString) {
        fragmentStart = start;
        if (saveString) {
            fragment = uri.substring(fragmentStart);
        }
        state = S_ERROR;
    }

    // parse errors are ignored
    private void error(String szMsg) {
    }

    public String getBaseUri() {
        if (baseUri == null) {
            if (fragmentStart > 0) {
                baseUri = uri.substring(0, fragmentStart-1);
            } else {
                baseUri = uri;
            }
        }
        return baseUri;
    }

    /**
     * The reference is parsed into its own instance with saveString true. This instance must be
     * absolute, else MaxException 210 is thrown, as for a null reference.
     */
    public String resolve(String uri) throws MaxException {
        if (uri != null) {
            UriParser uriParser = new UriParser(uri, false);
            int type = uriParser.parse(true);
            if (type == URI_TYPE_ABSOLUTE) {
                return uri;
            }
            if (type == URI_TYPE_FRAGMENT) {
                if (fragmentStart == -1) {
                    return this.uri+uri;
                } else {
                    return getBaseUri() +uri;
                }
            }
            if (this.type == URI_TYPE_ABSOLUTE) {
                // A reference without scheme takes the text before this base's colon.
                if (uriParser.scheme == null) {
                    if (colonIndex > -1) {
                        uriParser.scheme = this.uri.substring(0, colonIndex);
                    } else {
                        throw new MaxException(210);
                    }
                }
                boolean resolve = true;
                // A reference with its own authority, such as //other/x, keeps whatever path it
                // parsed and is not merged.
                if (uriParser.authority != null) {
                    resolve = false;
                    if (uriParser.path != null) {
                        if (uriParser.type != URI_TYPE_RELATIVE) {
                            throw new MaxException(210);
                        }
                        if (uriParser.path == null) {
                            if (pathStart > -1 && pathEnd >
                               -1 &&
                                pathStart < pathEnd) {
                                uriParser.path = this.uri.substring(pathStart,
                                 pathEnd);
                            }
                            if (uriParser.query == null && queryStart > -1 &&
                                queryEnd > -1 && queryStart < queryEnd) {
                                uriParser.query = this.uri.substring(queryStart,
                                 queryEnd);
                            }
                        }
                    }
                } else if (authority == null && authorityStart > -1 &&
                    authorityEnd > -1 && authorityStart < authorityEnd) {
                    uriParser.authority = this.uri.substring(authorityStart,
                     authorityEnd);
                }
                if (resolve) {
                    // A reference typed relative starts with '/', so its path stands as is; only a
                    // missing path and query are taken from the base.
                    if (uriParser.type == URI_TYPE_RELATIVE) {
                            if (uriParser.path == null) {
                                if (pathStart > -1 && pathEnd > -1 &&
                                    pathStart < pathEnd) {
                                    uriParser.path = this.uri.substring(pathStart,
                                     pathEnd);
                                }
                                if (uriParser.query == null && queryStart >
                                   -1 &&
                                    queryEnd > -1 && queryStart < queryEnd) {
                                    uriParser.query = this.uri.substring(queryStart,
                                     queryEnd);
                                }
                            }
                    } else {
                        // Any other reference, e.g. c.xml, ./c.xml or ../c.xml, is merged: the
                        // base's segments are copied and the reference's appended; one with no
                        // segments, such as ?q=1, keeps the full base path.
                        uriParser.path = null;
                        String szPath = null;
                        Stack pathSegments = copySegments();
                        // The base's last segment is replaced by "/", which a base without a path
                        // gets too, so the reference never joins the host name.
                        if (uriParser.segments != null && ! uriParser.segments.isEmpty()) {
                            if (pathSegments != null && ! pathSegments.isEmpty()) {
                                szPath = (String) pathSegments.pop();
                            }
                            pathSegments.push("/");
                        }
                        if (uriParser.segments != null && ! uriParser.segments.isEmpty()) {
                            szPath = (String) uriParser.segments.firstElement();
                            // A leading "." segment is dropped and the '/' of the next one cut, so
                            // ./c.xml merges like c.xml.
                            if (szPath.length() == 1 && szPath.charAt(0) == '.') {
                                uriParser.segments.removeElementAt(0);
                                if (! uriParser.segments.isEmpty())
                                 {
                                        szPath = (String) uriParser.segments.elementAt(0);
                                        szPath = szPath.substring(1);
                                        uriParser.segments.setElementAt(szPath, 0);
                                    }
                            }
                        }
                        if (uriParser.segments != null && ! uriParser.segments.isEmpty()) {
                                boolean removedParent = false;
                                boolean firstParent = true;
                                szPath = (String) uriParser.segments.firstElement();

                                while (szPath != null &&
                                    (szPath.equals("..") || szPath.equals("/.."))
                                ) {
                                        uriParser.segments.removeElementAt(0);
                                        if (firstParent && ! pathSegments.isEmpty()) {
                                                firstParent = false;
                                                pathSegments.pop();
                                            }
                                        if (pathSegments.isEmpty()) {
                                                throw new MaxException(210);
                                            }
                                        pathSegments.pop();
                                        removedParent = true;
                                        if (! uriParser.segments.isEmpty()) {
                                                szPath = (String) uriParser.segments.firstElement();
                                            } else {
                                                szPath = null;
                                            }

                                    }

                                if (removedParent && szPath == null && pathSegments != null) {
                                        if (! pathSegments.isEmpty()) {
                                                String lastElement = (String) pathSegments.elementAt(pathSegments.size()-1);
                                                if (lastElement != null &&! lastElement.endsWith("/")) {
                                                        pathSegments.push("/");
                                                    }
                                            } else {
                                                pathSegments.push("/");
                                            }
                                    }
                            }
                        // The path is the surviving base segments followed by the reference
                        // segments, e.g. "/a" + "/" + "c.xml" = /a/c.xml.
                        StringBuffer pathBuffer = new StringBuffer();

                        if (pathSegments != null) {
                                Enumeration enm = pathSegments.elements();

                                while (enm.hasMoreElements()) {
                                        pathBuffer.append((String) enm.nextElement());
                                    }
                            }
                        if (uriParser.segments != null) {
                                Enumeration enm = uriParser.segments.elements();

                                while (enm.hasMoreElements()) {
                                        pathBuffer.append((String)
                                            enm.nextElement());
                                    }
                            }

                        uriParser.path = pathBuffer.toString();
                    }
                }
                if (uriParser.query == null && uriParser.queryStart > -1 &&
                    uriParser.queryEnd > -1 && uriParser.queryStart <
                    uriParser.queryEnd) {
                    uriParser.query = uri.substring(uriParser.queryStart,
                     uriParser.queryEnd);
                }
                if (uriParser.fragment == null && uriParser.fragmentStart > -1
                    && uriParser.fragmentStart < uriParser.length) {
                    uriParser.query = uri.substring(uriParser.fragmentStart);
                }

                // Absolute and fragment-only references returned earlier, so toString assembles
                // scheme, authority, path, query and fragment here.
                return uriParser.toString();
            } else {
                throw new MaxException(210);
            }
        } else {
            throw new MaxException(210);
        }
    }

    /**
     * Merging pops and pushes on this copy so the base's own segments stay intact for later
     * resolve calls.
     */
    private Stack copySegments() {
        Stack aCopy = new Stack();
        Enumeration enm = segments.elements();

        while (enm.hasMoreElements()) {
            aCopy.addElement(enm.nextElement());
        }

        return aCopy;
    }

    public String toString() {
        if (type == URI_TYPE_ABSOLUTE || type == URI_TYPE_FRAGMENT) {
            return uri;
        } else {
            if (cachedString == null) {
                cachedString = new StringBuffer();
                if (scheme != null) {
                    cachedString.append(scheme + ':');
                }
                if (authority != null) {
                    cachedString.append("//" + authority);
                }
                if (path != null) {
                    cachedString.append(path);
                }
                if (query != null) {
                    cachedString.append('?' + query);
                }
                if (fragment != null) {
                    cachedString.append('#' + fragment);
                }
            }
            return cachedString.toString();
        }
    }
}
