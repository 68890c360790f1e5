// Stand-in for the YouTube channel feed server (stubs/, compiled only with the tests and the
// launcher). It answers https://www.youtube.com/feeds/videos.xml?channel_id=ID or ?user=NAME with
// the file ID.xml or NAME.xml of the folder named by the system property stubs.feeds (stubs/feeds
// by default), as a missing page when there is none; every other https address fails as offline.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;

public final class FeedStandIn implements URLStreamHandlerFactory {

    public static final String FOLDER_PROPERTY = "stubs.feeds";

    /** Routes https through the stand-in; the JVM takes one factory, so later calls do nothing. */
    public static synchronized void install() {
        try {
            URL.setURLStreamHandlerFactory(new FeedStandIn());
        } catch (Error alreadyInstalled) {
            // Installed before, here or by another class loader of this JVM.
        }
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!"https".equals(protocol)) {
            return null;
        }
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new FeedConnection(url);
            }
        };
    }

    private static final class FeedConnection extends HttpURLConnection {

        FeedConnection(URL url) {
            super(url);
        }

        @Override
        public void connect() throws IOException {
            feedFile();
            connected = true;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            File feed = feedFile();
            if (!feed.isFile()) {
                responseCode = HTTP_NOT_FOUND;
                throw new FileNotFoundException(url.toString());
            }
            responseCode = HTTP_OK;
            return new FileInputStream(feed);
        }

        /** The channel's feed file, named by the channel_id or user parameter. */
        private File feedFile() throws IOException {
            if (!"www.youtube.com".equals(url.getHost()) || !"/feeds/videos.xml".equals(url.getPath())) {
                throw new UnknownHostException(url.getHost());
            }
            String channel = "";
            // A URL without a query gives "null" here, which matches no parameter.
            for (String parameter : String.valueOf(url.getQuery()).split("&")) {
                String[] pair = parameter.split("=", 2);
                if (pair.length == 2 && (pair[0].equals("channel_id") || pair[0].equals("user"))) {
                    // Where the parameters repeat, the last one wins.
                    channel = pair[1];
                }
            }
            return new File(System.getProperty(FOLDER_PROPERTY, "stubs/feeds"), channel + ".xml");
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
