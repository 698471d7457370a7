package net.jalrovia.mira;

public class AppConfig {

    // This variable should be set to true for production, and false for development.

    public static Boolean LOCAL_BUNDLE = true;


    // If LOCAL_BUNDLE is set to false, we need to specify an external local server
    // to grab the files from. Under dev conditions we should set this to the IP address
    // of the local machine that's running the http server.

    public static String REMOTE_URL = "http://10.0.1.14/mira/html/";


    public static int ORIENTATION = 0;


}
