/*
 * Holds shared string constants: client settings for authorization, and the key prefixes for each
 * widget's display flags.
 */
package widgets.rrr.com.temperturewigets;

public class Constants {

    public static final String CLIENT_ID     = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    public static final String REDIRECT_URL = "http://localhost/";
    /**
     * Each prefix is joined with a widget id to form that widget's key; for example, "name" and id
     * 7 give "name7".
     */
    public static final String PREF_PREFIX_NAME = "name";
    public static final String PREF_PREFIX_TARGET = "target";
    public static final String PREF_PREFIX_STATE = "state";

}
